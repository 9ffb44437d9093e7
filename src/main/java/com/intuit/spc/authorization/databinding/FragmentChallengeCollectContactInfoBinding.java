/*
 * Binds the fragment_challenge_collect_contact_info layout. Its LinearLayout root holds a continue
 * button, email and username ValidatedEditText fields, a PhoneInputView, a logo, title and message
 * text views, and an included legal-text section. bind casts the root, looks up the eight children
 * in field order, and wraps the included section in its own LicenseAndPrivacyBinding, so callers
 * reach that section's views through a nested binding. Any missing child aborts with a
 * NullPointerException naming its ID.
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
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;
import com.intuit.spc.authorization.ui.common.view.validatededittext.ValidatedEditText;

@SuppressWarnings("all")
public final class FragmentChallengeCollectContactInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns both from the root, giving public
   * access to the otherwise private root.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final ValidatedEditText emailValidatedEditText;

  @NonNull
  public final AppCompatImageView intuitLogo;

  /**
   * A nested binding rather than a View; its root is the view found under the legalText ID.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final AppCompatTextView messageTextView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final ValidatedEditText usernameValidatedEditText;

  private FragmentChallengeCollectContactInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout, @NonNull MaterialButton continueButton,
      @NonNull ValidatedEditText emailValidatedEditText, @NonNull AppCompatImageView intuitLogo,
      @NonNull LicenseAndPrivacyBinding legalText, @NonNull AppCompatTextView messageTextView,
      @NonNull PhoneInputView phoneInputView, @NonNull AppCompatTextView titleTextView,
      @NonNull ValidatedEditText usernameValidatedEditText) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.continueButton = continueButton;
    this.emailValidatedEditText = emailValidatedEditText;
    this.intuitLogo = intuitLogo;
    this.legalText = legalText;
    this.messageTextView = messageTextView;
    this.phoneInputView = phoneInputView;
    this.titleTextView = titleTextView;
    this.usernameValidatedEditText = usernameValidatedEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChallengeCollectContactInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChallengeCollectContactInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent afterwards, so bind receives the layout
    // root and never the parent container.
    View root = inflater.inflate(R.layout.fragment_challenge_collect_contact_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChallengeCollectContactInfoBinding bind(@NonNull View rootView) {
    int id;
    // The root is cast before any lookup because ViewBindings.findChildViewById searches below the
    // root, not the root itself. A root that is not a LinearLayout throws ClassCastException
    // rather than the missing-ID exception.
    missingId: {
      // The root view itself is the challenge root layout.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.continueButton;
      MaterialButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.emailValidatedEditText;
      ValidatedEditText emailValidatedEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailValidatedEditText == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.legalText;
      // Looked up as a plain View because only its presence is checked here; its typed children
      // are resolved by the nested binding.
      View legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }
      // The included section is bound right after its root is found and before the later lookups,
      // so any exception from LicenseAndPrivacyBinding.bind propagates before the remaining IDs
      // are checked.
      LicenseAndPrivacyBinding binding_legalText = LicenseAndPrivacyBinding.bind(legalText);

      id = R.id.messageTextView;
      AppCompatTextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.usernameValidatedEditText;
      ValidatedEditText usernameValidatedEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameValidatedEditText == null) {
        break missingId;
      }

      // challengeRootLayout and the first argument are the same object, so getRoot and the public
      // field always agree.
      return new FragmentChallengeCollectContactInfoBinding((LinearLayout) rootView,
          challengeRootLayout, continueButton, emailValidatedEditText, intuitLogo, binding_legalText,
          messageTextView, phoneInputView, titleTextView, usernameValidatedEditText);
    }
    // Reports only the first missing ID in lookup order. For example, a layout lacking both the
    // logo and the title names intuitLogo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
