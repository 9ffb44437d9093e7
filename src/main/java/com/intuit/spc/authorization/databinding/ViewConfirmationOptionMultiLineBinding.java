/*
 * Holds typed references to the children of the multi-line confirmation option layout: an icon, an
 * item container, a label, a value text and a right arrow, all required. bind checks each ID in
 * turn, stops at the first absent one and throws an exception that names it. The inflate overloads
 * only inflate the layout and pass its root to bind, so both paths share the same checks. The
 * instance keeps references and changes none of the views.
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

import com.intuit.spc.authorization.R;

public final class ViewConfirmationOptionMultiLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView challengeOptionIconImageView;

  @NonNull
  public final ConstraintLayout challengeOptionItemLayout;

  @NonNull
  public final AppCompatTextView labelTextView;

  @NonNull
  public final AppCompatImageView rightArrow;

  /**
   * rootLayout is not looked up by ID; bind fills it with the root view itself, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatTextView valueTextView;

  private ViewConfirmationOptionMultiLineBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView challengeOptionIconImageView,
      @NonNull ConstraintLayout challengeOptionItemLayout,
      @NonNull AppCompatTextView labelTextView, @NonNull AppCompatImageView rightArrow,
      @NonNull LinearLayout rootLayout, @NonNull AppCompatTextView valueTextView) {
    this.rootView = rootView;
    this.challengeOptionIconImageView = challengeOptionIconImageView;
    this.challengeOptionItemLayout = challengeOptionItemLayout;
    this.labelTextView = labelTextView;
    this.rightArrow = rightArrow;
    this.rootLayout = rootLayout;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmationOptionMultiLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmationOptionMultiLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so the returned view is the layout root rather
    // than parent, while parent still supplies layout params. attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.view_confirmation_option_multi_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmationOptionMultiLineBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing ID is reported.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID just
    // tried, so the code after it reports exactly that one. For example, if the icon and item
    // layout are found but the label is absent, id ends as R.id.labelTextView and the message
    // names that entry.
    missingId: {
      id = R.id.challengeOptionIconImageView;
      AppCompatImageView challengeOptionIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (challengeOptionIconImageView == null) {
        break missingId;
      }

      id = R.id.challengeOptionItemLayout;
      ConstraintLayout challengeOptionItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (challengeOptionItemLayout == null) {
        break missingId;
      }

      id = R.id.labelTextView;
      AppCompatTextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      AppCompatImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // A cast rather than a lookup, because findChildViewById searches only below the root. A
      // root that is not a LinearLayout fails here with ClassCastException before valueTextView is
      // checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.valueTextView;
      AppCompatTextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new ViewConfirmationOptionMultiLineBinding((LinearLayout) rootView,
          challengeOptionIconImageView, challengeOptionItemLayout, labelTextView, rightArrow,
          rootLayout, valueTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
