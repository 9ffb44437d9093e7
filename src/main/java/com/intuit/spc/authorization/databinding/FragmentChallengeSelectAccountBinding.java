/*
 * Binds the account selection layout's views into typed fields, through the same inflate-then-bind
 * path that resolves each required child by id. A missing child makes bind throw with that id's
 * resource name. The root must be a LinearLayout and doubles as challengeRootLayout, while
 * accountsLayout is a separate container found by id beneath it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class FragmentChallengeSelectAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id under the root, unlike challengeRootLayout, which is the root itself.
   */
  @NonNull
  public final LinearLayout accountsLayout;

  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatTextView showMoreLink;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengeSelectAccountBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountsLayout, @NonNull LinearLayout challengeRootLayout,
      @NonNull AppCompatTextView descriptionTextView, @NonNull AppCompatImageView intuitLogo,
      @NonNull AppCompatTextView showMoreLink, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.accountsLayout = accountsLayout;
    this.challengeRootLayout = challengeRootLayout;
    this.descriptionTextView = descriptionTextView;
    this.intuitLogo = intuitLogo;
    this.showMoreLink = showMoreLink;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeSelectAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so placing getRoot() in a container is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeSelectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached by the inflater itself, so parent only supplies layout
    // parameters. attachToParent true needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_challenge_select_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeSelectAccountBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each id is stored before its lookup, and a null result breaks out of the block to the throw
    // below. Views are checked in this order: accountsLayout, descriptionTextView, the logo,
    // showMoreLink, titleTextView. Only the first absent one is reported.
    missingId: {
      id = R.id.accountsLayout;
      LinearLayout accountsLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountsLayout == null) {
        break missingId;
      }

      // The root cast runs after the accountsLayout lookup. So if accountsLayout is missing and
      // the root is also not a LinearLayout, the missing-id error is the one raised.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.showMoreLink;
      AppCompatTextView showMoreLink = ViewBindings.findChildViewById(rootView, id);
      if (showMoreLink == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeSelectAccountBinding((LinearLayout) rootView, accountsLayout,
          challengeRootLayout, descriptionTextView, intuitLogo, showMoreLink, titleTextView);
    }
    // For example, with showMoreLink absent, id is R.id.showMoreLink and the message ends with a
    // name of the form package:id/showMoreLink.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
