/*
 * Binds the one-time-password code entry layout, whose root is a ConstraintLayout, to typed
 * fields. inflate builds the view tree and passes it to bind; bind resolves the required child
 * views by id, stops at the first one missing with a NullPointerException that names it, and
 * otherwise hands them all to the private constructor. The root is exposed twice, through getRoot
 * and through challengeRootLayout, and both refer to the same object.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.challenge.onetimepassword.codeentry.CodeEntryIndicatorView;

public final class FragmentChallengeOneTimePasswordCodeEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView appLinkTextView;

  /**
   * Same object as rootView: bind sets it by casting the root, so changing either one changes a
   * single view.
   */
  @NonNull
  public final ConstraintLayout challengeRootLayout;

  @NonNull
  public final AppCompatEditText codeEntryEditText;

  @NonNull
  public final AppCompatImageView codeEntryIcon;

  @NonNull
  public final CodeEntryIndicatorView codeEntryIndicator;

  @NonNull
  public final AppCompatTextView descriptionTextView;

  @NonNull
  public final AppCompatTextView editLinkTextView;

  @NonNull
  public final AppCompatTextView helpLinkTextView;

  @NonNull
  public final AppCompatImageView productLogo;

  @NonNull
  public final AppCompatTextView skipTextView;

  @NonNull
  public final AppCompatTextView subTextTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  /**
   * Private so that only bind, after checking every lookup, can create an instance; the root is
   * passed in twice, once as rootView and once as challengeRootLayout.
   */
  private FragmentChallengeOneTimePasswordCodeEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView appLinkTextView, @NonNull ConstraintLayout challengeRootLayout,
      @NonNull AppCompatEditText codeEntryEditText, @NonNull AppCompatImageView codeEntryIcon,
      @NonNull CodeEntryIndicatorView codeEntryIndicator,
      @NonNull AppCompatTextView descriptionTextView,
      @NonNull AppCompatTextView editLinkTextView, @NonNull AppCompatTextView helpLinkTextView,
      @NonNull AppCompatImageView productLogo, @NonNull AppCompatTextView skipTextView,
      @NonNull AppCompatTextView subTextTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.appLinkTextView = appLinkTextView;
    this.challengeRootLayout = challengeRootLayout;
    this.codeEntryEditText = codeEntryEditText;
    this.codeEntryIcon = codeEntryIcon;
    this.codeEntryIndicator = codeEntryIndicator;
    this.descriptionTextView = descriptionTextView;
    this.editLinkTextView = editLinkTextView;
    this.helpLinkTextView = helpLinkTextView;
    this.productLogo = productLogo;
    this.skipTextView = skipTextView;
    this.subTextTextView = subTextTextView;
    this.titleTextView = titleTextView;
  }

  /**
   * Returns the ConstraintLayout that bind received, the same view held in challengeRootLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachToRoot stays false so inflate returns the new
    // view; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_challenge_one_time_password_code_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves 11 child views by id in a fixed order; the first null result breaks to the error
   * path, so the error always names the earliest missing view in this order.
   */
  @NonNull
  public static FragmentChallengeOneTimePasswordCodeEntryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the missing view.
    int id;
    // Leaving this block by break keeps the failing lookup's id in id; only the return at its end
    // exits normally.
    missingId: {
      id = R.id.appLinkTextView;
      AppCompatTextView appLinkTextView = ViewBindings.findChildViewById(rootView, id);
      if (appLinkTextView == null) {
        break missingId;
      }

      // The root is taken by casting instead of by lookup, since a search among rootView's
      // children would not match rootView itself; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout challengeRootLayout = (ConstraintLayout) rootView;

      id = R.id.codeEntryEditText;
      AppCompatEditText codeEntryEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryEditText == null) {
        break missingId;
      }

      id = R.id.codeEntryIcon;
      AppCompatImageView codeEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryIcon == null) {
        break missingId;
      }

      id = R.id.codeEntryIndicator;
      CodeEntryIndicatorView codeEntryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (codeEntryIndicator == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.editLinkTextView;
      AppCompatTextView editLinkTextView = ViewBindings.findChildViewById(rootView, id);
      if (editLinkTextView == null) {
        break missingId;
      }

      id = R.id.helpLinkTextView;
      AppCompatTextView helpLinkTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpLinkTextView == null) {
        break missingId;
      }

      id = R.id.productLogo;
      AppCompatImageView productLogo = ViewBindings.findChildViewById(rootView, id);
      if (productLogo == null) {
        break missingId;
      }

      id = R.id.skipTextView;
      AppCompatTextView skipTextView = ViewBindings.findChildViewById(rootView, id);
      if (skipTextView == null) {
        break missingId;
      }

      id = R.id.subTextTextView;
      AppCompatTextView subTextTextView = ViewBindings.findChildViewById(rootView, id);
      if (subTextTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all 11 lookups returned views, so every constructor argument is
      // non-null.
      return new FragmentChallengeOneTimePasswordCodeEntryBinding((ConstraintLayout) rootView,
          appLinkTextView, challengeRootLayout, codeEntryEditText, codeEntryIcon, codeEntryIndicator,
          descriptionTextView, editLinkTextView, helpLinkTextView, productLogo, skipTextView,
          subTextTextView, titleTextView);
    }
    // Turns the failing id into its resource name, for example ending in :id/skipTextView when
    // skipTextView is absent, and throws it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
