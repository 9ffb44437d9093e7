/*
 * Binds the link-disclosure layout to typed fields. It has a ConstraintLayout root with a top
 * area, a bottom area, a logo, title, subtitle and continue button. It also has email and phone
 * rows, each pairing a display text with an edit image. inflate builds the tree and hands its root
 * to bind. bind looks up all twelve children by id in the order their fields are declared. The
 * first absent id ends the lookups and produces a NullPointerException naming it, so a returned
 * binding never holds a null view. The root itself is reachable only through getRoot.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

public final class FragmentCreditKarmaLinkDisclosureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A LinearLayout held inside the ConstraintLayout root, unlike the other containers here.
   */
  @NonNull
  public final LinearLayout bottomArea;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final AppCompatTextView displayEmail;

  @NonNull
  public final AppCompatTextView displayPhone;

  /**
   * Typed as image views rather than buttons; both edit controls are AppCompatImageView.
   */
  @NonNull
  public final AppCompatImageView editEmailButton;

  @NonNull
  public final AppCompatImageView editPhoneButton;

  /**
   * Looked up by id from the root just like the views inside it, so each row and its contents are
   * separate fields with no nesting between them.
   */
  @NonNull
  public final ConstraintLayout emailLayout;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final ConstraintLayout phoneLayout;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final ConstraintLayout topArea;

  private FragmentCreditKarmaLinkDisclosureBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomArea, @NonNull MaterialButton continueButton,
      @NonNull AppCompatTextView displayEmail, @NonNull AppCompatTextView displayPhone,
      @NonNull AppCompatImageView editEmailButton, @NonNull AppCompatImageView editPhoneButton,
      @NonNull ConstraintLayout emailLayout, @NonNull AppCompatImageView intuitLogo,
      @NonNull ConstraintLayout phoneLayout, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title, @NonNull ConstraintLayout topArea) {
    this.rootView = rootView;
    this.bottomArea = bottomArea;
    this.continueButton = continueButton;
    this.displayEmail = displayEmail;
    this.displayPhone = displayPhone;
    this.editEmailButton = editEmailButton;
    this.editPhoneButton = editPhoneButton;
    this.emailLayout = emailLayout;
    this.intuitLogo = intuitLogo;
    this.phoneLayout = phoneLayout;
    this.subtitle = subtitle;
    this.title = title;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCreditKarmaLinkDisclosureBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Supplies a null parent and no attachment, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreditKarmaLinkDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; attaching by hand below keeps the returned root the layout's
    // own root.
    View root = inflater.inflate(R.layout.fragment_credit_karma_link_disclosure, parent, false);
    // Precondition: parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreditKarmaLinkDisclosureBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the failure path knows which id was missing.
    int id;
    missingId: {
      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      id = R.id.continueButton;
      // The lookup result is cast to the declared field type, so a view of another class under
      // this id throws ClassCastException instead of returning null.
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.displayEmail;
      AppCompatTextView displayEmail = ViewBindings.findChildViewById(rootView, id);
      if (displayEmail == null) {
        break missingId;
      }

      id = R.id.displayPhone;
      AppCompatTextView displayPhone = ViewBindings.findChildViewById(rootView, id);
      if (displayPhone == null) {
        break missingId;
      }

      id = R.id.editEmailButton;
      AppCompatImageView editEmailButton = ViewBindings.findChildViewById(rootView, id);
      if (editEmailButton == null) {
        break missingId;
      }

      id = R.id.editPhoneButton;
      AppCompatImageView editPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (editPhoneButton == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      ConstraintLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.phoneLayout;
      ConstraintLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topArea;
      ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; the root must be a
      // ConstraintLayout or the cast throws.
      return new FragmentCreditKarmaLinkDisclosureBinding((ConstraintLayout) rootView, bottomArea,
          continueButton, displayEmail, displayPhone, editEmailButton, editPhoneButton, emailLayout,
          intuitLogo, phoneLayout, subtitle, title, topArea);
    }
    // getResourceName gives the id's name in package:type/entry form. For example, if phoneLayout
    // is missing, eight lookups pass and the ninth leaves R.id.phoneLayout in id. The message then
    // names it, and subtitle, title and topArea are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
