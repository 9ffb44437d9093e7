/*
 * Connects the views of the identity-proofing form layout to typed fields, so callers reach each
 * view without their own id lookups. A caller gets an instance from inflate, which builds the view
 * tree and passes it to bind, or calls bind directly on a tree it already holds. bind finds every
 * required view by id in a fixed order and, when all are found, passes them to the private
 * constructor, which stores them in final fields. The first view not found stops binding with an
 * exception, so no instance is ever built with only some of its views.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;

/**
 * Holds one final reference per view of the form; each text input appears as a TypeFacedEditText
 * field paired by name with a TextInputLayout field.
 */
public final class FragmentChallengeIdentityProofingFormBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the bound tree, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TypeFacedEditText birthDateEditText;

  @NonNull
  public final TextInputLayout birthDateTextInputLayout;

  @NonNull
  public final TypeFacedEditText cityEditText;

  @NonNull
  public final TextInputLayout cityTextInputLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final TypeFacedEditText firstNameEditText;

  @NonNull
  public final TextInputLayout firstNameTextInputLayout;

  @NonNull
  public final TypeFacedEditText lastNameEditText;

  @NonNull
  public final TextInputLayout lastNameTextInputLayout;

  @NonNull
  public final AppCompatTextView mfaFooterText;

  @NonNull
  public final LinearLayout mfaIdentityQuestionFormTableLayout;

  /**
   * Found by id among the children of the ScrollView root, so this is a different view from
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TypeFacedEditText socialSecurityNumberEditText;

  @NonNull
  public final TextInputLayout socialSecurityNumberTextInputLayout;

  @NonNull
  public final TypeFacedEditText stateEditText;

  @NonNull
  public final TextInputLayout stateTextInputLayout;

  @NonNull
  public final TypeFacedEditText streetEditText;

  @NonNull
  public final TextInputLayout streetTextInputLayout;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final TypeFacedEditText zipCodeEditText;

  @NonNull
  public final TextInputLayout zipCodeTextInputLayout;

  /**
   * Private so instances come only from bind, which has checked every argument for null before
   * calling; the constructor only stores them.
   */
  private FragmentChallengeIdentityProofingFormBinding(@NonNull ScrollView rootView,
      @NonNull TypeFacedEditText birthDateEditText,
      @NonNull TextInputLayout birthDateTextInputLayout, @NonNull TypeFacedEditText cityEditText,
      @NonNull TextInputLayout cityTextInputLayout, @NonNull MaterialButton continueButton,
      @NonNull AppCompatTextView descriptionTextView,
      @NonNull TypeFacedEditText firstNameEditText,
      @NonNull TextInputLayout firstNameTextInputLayout,
      @NonNull TypeFacedEditText lastNameEditText,
      @NonNull TextInputLayout lastNameTextInputLayout, @NonNull AppCompatTextView mfaFooterText,
      @NonNull LinearLayout mfaIdentityQuestionFormTableLayout, @NonNull LinearLayout rootLayout,
      @NonNull TypeFacedEditText socialSecurityNumberEditText,
      @NonNull TextInputLayout socialSecurityNumberTextInputLayout,
      @NonNull TypeFacedEditText stateEditText, @NonNull TextInputLayout stateTextInputLayout,
      @NonNull TypeFacedEditText streetEditText, @NonNull TextInputLayout streetTextInputLayout,
      @NonNull AppCompatTextView titleTextView, @NonNull TypeFacedEditText zipCodeEditText,
      @NonNull TextInputLayout zipCodeTextInputLayout) {
    this.rootView = rootView;
    this.birthDateEditText = birthDateEditText;
    this.birthDateTextInputLayout = birthDateTextInputLayout;
    this.cityEditText = cityEditText;
    this.cityTextInputLayout = cityTextInputLayout;
    this.continueButton = continueButton;
    this.descriptionTextView = descriptionTextView;
    this.firstNameEditText = firstNameEditText;
    this.firstNameTextInputLayout = firstNameTextInputLayout;
    this.lastNameEditText = lastNameEditText;
    this.lastNameTextInputLayout = lastNameTextInputLayout;
    this.mfaFooterText = mfaFooterText;
    this.mfaIdentityQuestionFormTableLayout = mfaIdentityQuestionFormTableLayout;
    this.rootLayout = rootLayout;
    this.socialSecurityNumberEditText = socialSecurityNumberEditText;
    this.socialSecurityNumberTextInputLayout = socialSecurityNumberTextInputLayout;
    this.stateEditText = stateEditText;
    this.stateTextInputLayout = stateTextInputLayout;
    this.streetEditText = streetEditText;
    this.streetTextInputLayout = streetTextInputLayout;
    this.titleTextView = titleTextView;
    this.zipCodeEditText = zipCodeEditText;
    this.zipCodeTextInputLayout = zipCodeTextInputLayout;
  }

  /**
   * Returns the same ScrollView object on every call, the one bind received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout params from the layout are not applied and the
   * root is attached nowhere; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for that parent, while attachToRoot
    // stays false so the call returns the inflated view itself rather than parent; attaching, when
    // wanted, happens below.
    View root = inflater.inflate(R.layout.fragment_challenge_identity_proofing_form, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Looks up 22 child views one at a time; any null result jumps out of the labeled block to the
   * error path, so reaching the constructor call means every view was found.
   */
  @NonNull
  public static FragmentChallengeIdentityProofingFormBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // break missingId leaves this block with id still holding the id of the lookup that failed;
    // the return at the end of the block is the only normal way out.
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the error names the
      // first in this list; a tree lacking both cityEditText and zipCodeEditText reports
      // cityEditText.
      id = R.id.birthDateEditText;
      TypeFacedEditText birthDateEditText = ViewBindings.findChildViewById(rootView, id);
      if (birthDateEditText == null) {
        break missingId;
      }

      id = R.id.birthDateTextInputLayout;
      TextInputLayout birthDateTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthDateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.cityEditText;
      TypeFacedEditText cityEditText = ViewBindings.findChildViewById(rootView, id);
      if (cityEditText == null) {
        break missingId;
      }

      id = R.id.cityTextInputLayout;
      TextInputLayout cityTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityTextInputLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.firstNameEditText;
      TypeFacedEditText firstNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstNameEditText == null) {
        break missingId;
      }

      id = R.id.firstNameTextInputLayout;
      TextInputLayout firstNameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.lastNameEditText;
      TypeFacedEditText lastNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastNameEditText == null) {
        break missingId;
      }

      id = R.id.lastNameTextInputLayout;
      TextInputLayout lastNameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameTextInputLayout == null) {
        break missingId;
      }

      // The layout id is mfa_footer_text while the field is mfaFooterText, so a search for one
      // name will not find the other.
      id = R.id.mfa_footer_text;
      AppCompatTextView mfaFooterText = ViewBindings.findChildViewById(rootView, id);
      if (mfaFooterText == null) {
        break missingId;
      }

      id = R.id.mfaIdentityQuestionFormTableLayout;
      LinearLayout mfaIdentityQuestionFormTableLayout = ViewBindings.findChildViewById(rootView, id);
      if (mfaIdentityQuestionFormTableLayout == null) {
        break missingId;
      }

      // Looked up like any other child rather than taken from rootView, because here the root is a
      // ScrollView and rootLayout sits inside it.
      id = R.id.rootLayout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.socialSecurityNumberEditText;
      TypeFacedEditText socialSecurityNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (socialSecurityNumberEditText == null) {
        break missingId;
      }

      id = R.id.socialSecurityNumberTextInputLayout;
      TextInputLayout socialSecurityNumberTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (socialSecurityNumberTextInputLayout == null) {
        break missingId;
      }

      id = R.id.stateEditText;
      TypeFacedEditText stateEditText = ViewBindings.findChildViewById(rootView, id);
      if (stateEditText == null) {
        break missingId;
      }

      id = R.id.stateTextInputLayout;
      TextInputLayout stateTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateTextInputLayout == null) {
        break missingId;
      }

      id = R.id.streetEditText;
      TypeFacedEditText streetEditText = ViewBindings.findChildViewById(rootView, id);
      if (streetEditText == null) {
        break missingId;
      }

      id = R.id.streetTextInputLayout;
      TextInputLayout streetTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (streetTextInputLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.zipCodeEditText;
      TypeFacedEditText zipCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeEditText == null) {
        break missingId;
      }

      id = R.id.zipCodeTextInputLayout;
      TextInputLayout zipCodeTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (zipCodeTextInputLayout == null) {
        break missingId;
      }

      // The cast assumes the bound tree's root is a ScrollView; any other root type throws
      // ClassCastException here, even after all 22 lookups have passed.
      return new FragmentChallengeIdentityProofingFormBinding((ScrollView) rootView,
          birthDateEditText, birthDateTextInputLayout, cityEditText, cityTextInputLayout,
          continueButton, descriptionTextView, firstNameEditText, firstNameTextInputLayout,
          lastNameEditText, lastNameTextInputLayout, mfaFooterText, mfaIdentityQuestionFormTableLayout,
          rootLayout, socialSecurityNumberEditText, socialSecurityNumberTextInputLayout,
          stateEditText, stateTextInputLayout, streetEditText, streetTextInputLayout, titleTextView,
          zipCodeEditText, zipCodeTextInputLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into a name of the form
    // package:id/entry, so a missing zipCodeEditText produces a message ending in
    // :id/zipCodeEditText.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null keeps the @NonNull promise on bind's
    // return value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
