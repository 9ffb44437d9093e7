/*
 * Binds the views of the verify-password challenge layout to typed fields, so callers reach each
 * view without their own lookups. The inflate methods build the view tree and hand its root to
 * bind. bind looks up every required child by id in a fixed order and wraps the legal-text subtree
 * in its own nested binding. It then passes everything to the private constructor. The first child
 * that cannot be found stops the lookups and throws an exception naming that id, so a returned
 * binding never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;

/**
 * Every field is final and set once in the constructor, so a binding always reflects the one tree
 * it was bound against.
 */
public final class FragmentChallengeVerifyPasswordBinding implements ViewBinding {
  /**
   * Kept private; callers reach the root only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: bind sets it by casting the root, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final ProgressBar continueProgressBar;

  @NonNull
  public final AppCompatTextView forgotPasswordTextView;

  @NonNull
  public final AppCompatTextView identifierTextView;

  /**
   * A nested binding rather than a view, built by passing the view found under the legalText id to
   * that binding's own bind.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final MaterialButton secondaryChallengeButton;

  @NonNull
  public final LinearLayout secondaryChallengeLayout;

  @NonNull
  public final AppCompatTextView titleTextView;

  private FragmentChallengeVerifyPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull MaterialButton continueButton,
      @NonNull ProgressBar continueProgressBar, @NonNull AppCompatTextView forgotPasswordTextView,
      @NonNull AppCompatTextView identifierTextView, @NonNull LicenseAndPrivacyBinding legalText,
      @NonNull TypeFacedEditText passwordEditText,
      @NonNull TextInputLayout passwordTextInputLayout,
      @NonNull MaterialButton secondaryChallengeButton,
      @NonNull LinearLayout secondaryChallengeLayout, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.continueProgressBar = continueProgressBar;
    this.forgotPasswordTextView = forgotPasswordTextView;
    this.identifierTextView = identifierTextView;
    this.legalText = legalText;
    this.passwordEditText = passwordEditText;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.secondaryChallengeButton = secondaryChallengeButton;
    this.secondaryChallengeLayout = secondaryChallengeLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no layout params from a parent and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. The parent is
    // still passed so the inflater can build layout params for the root. Attaching by hand below
    // keeps the returned view the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_challenge_verify_password, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, or addView is called
    // on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeVerifyPasswordBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on failure, it still holds the id of the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and falling
    // through to the exception below.
    missingId: {
      // Throws ClassCastException if the inflated root is not a LinearLayout.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      // The lookup's result is cast to the declared type, so a view with this id but of another
      // class fails with ClassCastException rather than null.
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueProgressBar;
      ProgressBar continueProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (continueProgressBar == null) {
        break missingId;
      }

      id = R.id.forgotPasswordTextView;
      AppCompatTextView forgotPasswordTextView = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextView == null) {
        break missingId;
      }

      id = R.id.identifierTextView;
      AppCompatTextView identifierTextView = ViewBindings.findChildViewById(rootView, id);
      if (identifierTextView == null) {
        break missingId;
      }

      id = R.id.legalText;
      View legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null.
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.passwordEditText;
      TypeFacedEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordTextInputLayout;
      TextInputLayout passwordTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextInputLayout == null) {
        break missingId;
      }

      id = R.id.secondaryChallengeButton;
      MaterialButton secondaryChallengeButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryChallengeButton == null) {
        break missingId;
      }

      id = R.id.secondaryChallengeLayout;
      LinearLayout secondaryChallengeLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondaryChallengeLayout == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root is cast again for the private root
      // field.
      return new FragmentChallengeVerifyPasswordBinding((LinearLayout) rootView, challengeRootLayout,
          continueButton, continueProgressBar, forgotPasswordTextView, identifierTextView,
          binding_legalText, passwordEditText, passwordTextInputLayout, secondaryChallengeButton,
          secondaryChallengeLayout, titleTextView);
    }
    // Turns the numeric id into its resource name for a readable message. For example, if
    // continueButton is absent, the very first lookup breaks out with id set to
    // R.id.continueButton, that name is reported, and the nine later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
