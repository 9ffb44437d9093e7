/*
 * Binds one account row layout to typed fields: its text views, icons and an inner
 * ConstraintLayout. inflate creates the row from the layout resource and bind resolves every
 * required child by id. bind either returns a complete binding or throws, naming the first id it
 * could not find. The root must be a LinearLayout and is also exposed as rootLayout.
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

public final class FragmentChallengeSelectAccountItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView displayNameTextView;

  @NonNull
  public final AppCompatTextView lastAccessedTextView;

  @NonNull
  public final AppCompatImageView rightArrow;

  /**
   * Same object as rootView, taken from the root by a cast rather than an id lookup.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * A ConstraintLayout found by id beneath the root. A view with that id but another class makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final ConstraintLayout selectAccountItemLayout;

  @NonNull
  public final AppCompatImageView userIconImageView;

  private FragmentChallengeSelectAccountItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView displayNameTextView,
      @NonNull AppCompatTextView lastAccessedTextView, @NonNull AppCompatImageView rightArrow,
      @NonNull LinearLayout rootLayout, @NonNull ConstraintLayout selectAccountItemLayout,
      @NonNull AppCompatImageView userIconImageView) {
    this.rootView = rootView;
    this.displayNameTextView = displayNameTextView;
    this.lastAccessedTextView = lastAccessedTextView;
    this.rightArrow = rightArrow;
    this.rootLayout = rootLayout;
    this.selectAccountItemLayout = selectAccountItemLayout;
    this.userIconImageView = userIconImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the row is neither attached nor given layout parameters from a
    // container, and the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout parameters. With
    // attachToParent true the row is added through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_challenge_select_account_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSelectAccountItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Setting id before every lookup lets the throw after this labeled block report exactly which
    // view was missing. Any null result breaks out immediately, so later lookups are skipped. The
    // order is displayNameTextView, lastAccessedTextView, rightArrow, selectAccountItemLayout,
    // userIconImageView.
    missingId: {
      id = R.id.displayNameTextView;
      AppCompatTextView displayNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (displayNameTextView == null) {
        break missingId;
      }

      id = R.id.lastAccessedTextView;
      AppCompatTextView lastAccessedTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastAccessedTextView == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      AppCompatImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      // Sits between lookups but cannot cause a missing-id error. A root of the wrong class fails
      // here with ClassCastException once the first three lookups have succeeded.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.selectAccountItemLayout;
      ConstraintLayout selectAccountItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectAccountItemLayout == null) {
        break missingId;
      }

      id = R.id.userIconImageView;
      AppCompatImageView userIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (userIconImageView == null) {
        break missingId;
      }

      return new FragmentChallengeSelectAccountItemBinding((LinearLayout) rootView,
          displayNameTextView, lastAccessedTextView, rightArrow, rootLayout,
          selectAccountItemLayout, userIconImageView);
    }
    // For example, if only userIconImageView is absent, the four earlier lookups pass and id ends
    // as R.id.userIconImageView. The message then ends with a name of the form
    // package:id/userIconImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
