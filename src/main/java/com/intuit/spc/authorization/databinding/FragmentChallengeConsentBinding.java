/*
 * Binds the fragment_challenge_consent layout: a ConstraintLayout root with top and bottom
 * LinearLayout areas, title and body text views, an agree button, a decline text view and a
 * progress bar. bind checks seven children by ID in field order, takes challengeRootLayout from
 * the root itself, and builds the holder. inflate only produces the view tree and delegates to
 * bind.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;

@SuppressWarnings("all")
public final class FragmentChallengeConsentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton agreeButton;

  @NonNull
  public final AppCompatTextView bodyTextView;

  @NonNull
  public final LinearLayout bottomArea;

  /**
   * Alias of rootView: bind assigns it from the root, so both fields hold one object.
   */
  @NonNull
  public final ConstraintLayout challengeRootLayout;

  @NonNull
  public final AppCompatTextView declineTextView;

  /**
   * Typed as the platform ProgressBar, so the view under this ID must be one or a subclass.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final LinearLayout topArea;

  private FragmentChallengeConsentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton agreeButton, @NonNull AppCompatTextView bodyTextView,
      @NonNull LinearLayout bottomArea, @NonNull ConstraintLayout challengeRootLayout,
      @NonNull AppCompatTextView declineTextView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView titleTextView, @NonNull LinearLayout topArea) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.bodyTextView = bodyTextView;
    this.bottomArea = bottomArea;
    this.challengeRootLayout = challengeRootLayout;
    this.declineTextView = declineTextView;
    this.progressBar = progressBar;
    this.titleTextView = titleTextView;
    this.topArea = topArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation so bind gets the layout root. With attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_challenge_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeConsentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.agreeButton;
      MaterialButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.bodyTextView;
      AppCompatTextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.bottomArea;
      LinearLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
      if (bottomArea == null) {
        break missingId;
      }

      // The root view itself is the challenge root layout.
      ConstraintLayout challengeRootLayout = (ConstraintLayout) rootView;

      // The root cast above sits between lookups in field order. A wrong root type is therefore
      // detected only after agreeButton, bodyTextView and bottomArea are found, and a missing one
      // of those reports its ID first.
      id = R.id.declineTextView;
      AppCompatTextView declineTextView = ViewBindings.findChildViewById(rootView, id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topArea;
      LinearLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      // This cast repeats the one made for challengeRootLayout and passes the same object twice,
      // keeping getRoot and the public field identical.
      return new FragmentChallengeConsentBinding((ConstraintLayout) rootView, agreeButton, bodyTextView,
          bottomArea, challengeRootLayout, declineTextView, progressBar, titleTextView, topArea);
    }
    // Only the first missing ID in lookup order is named. A layout lacking both progressBar and
    // topArea reports progressBar, because the block is left at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
