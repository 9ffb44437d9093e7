/*
 * Wraps the fragment_challenge_collect_password layout: a LinearLayout root holding a continue
 * button, a CreatePasswordView, a logo, and title and message text views. inflate produces the
 * tree, and bind checks the five children in field order and builds a holder with final fields for
 * callers to use. The root is exposed both through getRoot and as challengeRootLayout.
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

import com.google.android.material.button.MaterialButton;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;

@SuppressWarnings("all")
public final class FragmentChallengeCollectPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView; bind takes it from the root instead of looking it up by ID.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengeCollectPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull MaterialButton continueButton,
      @NonNull CreatePasswordView createPasswordView, @NonNull AppCompatImageView intuitLogo,
      @NonNull AppCompatTextView messageTextView, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.createPasswordView = createPasswordView;
    this.intuitLogo = intuitLogo;
    this.messageTextView = messageTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeCollectPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and receives no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeCollectPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so its return value is the layout root. Otherwise
    // it would return parent, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_challenge_collect_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeCollectPasswordBinding bind(@NonNull View rootView) {
    int id;
    // The cast runs first and outside the ID checks. A root that is not a LinearLayout throws
    // ClassCastException before any lookup, so this case never produces the missing-ID message.
    missingId: {
      // The root view itself is the challenge root layout.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // The found view must be a CreatePasswordView or a subclass; a different type under this ID
      // throws ClassCastException at the assignment.
      id = R.id.createPasswordView;
      CreatePasswordView createPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentChallengeCollectPasswordBinding((LinearLayout) rootView,
          challengeRootLayout, continueButton, createPasswordView, intuitLogo, messageTextView,
          titleTextView);
    }
    // id holds the last ID tried, so for a layout lacking createPasswordView the message ends in
    // that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
