/*
 * Binds the single-line confirmation option layout, exposing its icon, item container, label and
 * right arrow as required final view fields. The inflate overloads inflate the layout unattached,
 * optionally add it to parent and defer to bind. bind resolves each child ID in a fixed order and
 * throws on the first one absent, so no instance is built with a missing child.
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

public final class ViewConfirmationOptionSingleLineBinding implements ViewBinding {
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
   * rootLayout is the root view itself, cast in bind rather than found by ID, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  private ViewConfirmationOptionSingleLineBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView challengeOptionIconImageView,
      @NonNull ConstraintLayout challengeOptionItemLayout,
      @NonNull AppCompatTextView labelTextView, @NonNull AppCompatImageView rightArrow,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.challengeOptionIconImageView = challengeOptionIconImageView;
    this.challengeOptionItemLayout = challengeOptionItemLayout;
    this.labelTextView = labelTextView;
    this.rightArrow = rightArrow;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated root as the return value, so bind gets
    // the right view; parent only supplies layout params here. It is added afterwards only when
    // asked, and a null parent then makes addView throw.
    View root = inflater.inflate(R.layout.view_confirmation_option_single_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewConfirmationOptionSingleLineBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing ID is reported.
    int id;
    // Labelled block: a failed lookup breaks out with id holding the ID just tried. For example,
    // if the icon, item layout and label are found but the arrow is not, id ends as
    // R.id.rightArrow. The message is then "Missing required view with ID: " followed by the
    // package-qualified name ending in id/rightArrow.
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

      // Cast instead of a lookup, since findChildViewById searches only the root's children. A
      // root of another type throws ClassCastException here, after all four children were found.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new ViewConfirmationOptionSingleLineBinding((LinearLayout) rootView,
          challengeOptionIconImageView, challengeOptionItemLayout, labelTextView, rightArrow,
          rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
