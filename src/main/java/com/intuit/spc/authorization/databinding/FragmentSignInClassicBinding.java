/*
 * Holds typed references to the fourteen child views of the classic sign-in layout: header,
 * credential fields and their input layouts, buttons, progress bar, nested legal text and three
 * LinearLayout sections. Both inflate overloads end in bind, which looks up every child by id in a
 * fixed order. It builds the binding only if all fourteen are found and otherwise throws, naming
 * the first missing id. The root must be a LinearLayout.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;
import com.shobhitpuri.custombuttons.GoogleSignInButton;

public final class FragmentSignInClassicBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which is the ViewBinding entry point for attaching
   * or returning this hierarchy.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView cardTitleHeaderTV;

  @NonNull
  public final TypeFacedEditText emailOrUsernameEditText;

  @NonNull
  public final TextInputLayout emailOrUsernameTextInputLayout;

  @NonNull
  public final GoogleSignInButton googleSignInButton;

  @NonNull
  public final AppCompatTextView hiddenDebugButtonTV;

  @NonNull
  public final AppCompatImageView intuitLogo;

  /**
   * A nested binding for the included legal-text layout rather than a single view; its own
   * children are reached through this object.
   */
  @NonNull
  public final LicenseAndPrivacyBinding legalText;

  @NonNull
  public final TypeFacedEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextInputLayout;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final ProgressBar signInProgressBar;

  @NonNull
  public final LinearLayout signUpLayout;

  @NonNull
  public final LinearLayout supportLayout;

  @NonNull
  public final LinearLayout thirdPartySignInLayout;

  /**
   * Private, so bind is the only way to create an instance, and bind calls it only after all
   * fourteen lookups have returned non-null views.
   */
  private FragmentSignInClassicBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView cardTitleHeaderTV,
      @NonNull TypeFacedEditText emailOrUsernameEditText,
      @NonNull TextInputLayout emailOrUsernameTextInputLayout,
      @NonNull GoogleSignInButton googleSignInButton, @NonNull AppCompatTextView hiddenDebugButtonTV,
      @NonNull AppCompatImageView intuitLogo, @NonNull LicenseAndPrivacyBinding legalText,
      @NonNull TypeFacedEditText passwordEditText,
      @NonNull TextInputLayout passwordTextInputLayout, @NonNull MaterialButton signInButton,
      @NonNull ProgressBar signInProgressBar, @NonNull LinearLayout signUpLayout,
      @NonNull LinearLayout supportLayout, @NonNull LinearLayout thirdPartySignInLayout) {
    this.rootView = rootView;
    this.cardTitleHeaderTV = cardTitleHeaderTV;
    this.emailOrUsernameEditText = emailOrUsernameEditText;
    this.emailOrUsernameTextInputLayout = emailOrUsernameTextInputLayout;
    this.googleSignInButton = googleSignInButton;
    this.hiddenDebugButtonTV = hiddenDebugButtonTV;
    this.intuitLogo = intuitLogo;
    this.legalText = legalText;
    this.passwordEditText = passwordEditText;
    this.passwordTextInputLayout = passwordTextInputLayout;
    this.signInButton = signInButton;
    this.signInProgressBar = signInProgressBar;
    this.signUpLayout = signUpLayout;
    this.supportLayout = supportLayout;
    this.thirdPartySignInLayout = thirdPartySignInLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInClassicBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes null with false, so this overload never reaches the addView branch below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInClassicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the inflater returns the layout's own root
    // rather than the parent, which is what bind must receive; a non-null parent still supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_sign_in_classic, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInClassicBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the missing view's
    // id, and only a full run reaches the return inside. For example, if passwordEditText is
    // absent, the first seven lookups succeed, id stays at R.id.passwordEditText, and the six
    // lookups after it are never attempted.
    missingId: {
      // The resource id keeps its underscore while the field drops it, so a failure here reports
      // the name cardTitleHeader_TV, not the field name.
      id = R.id.cardTitleHeader_TV;
      AppCompatTextView cardTitleHeaderTV = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleHeaderTV == null) {
        break missingId;
      }

      id = R.id.emailOrUsernameEditText;
      TypeFacedEditText emailOrUsernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailOrUsernameEditText == null) {
        break missingId;
      }

      id = R.id.emailOrUsernameTextInputLayout;
      TextInputLayout emailOrUsernameTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailOrUsernameTextInputLayout == null) {
        break missingId;
      }

      id = R.id.googleSignInButton;
      GoogleSignInButton googleSignInButton = ViewBindings.findChildViewById(rootView, id);
      if (googleSignInButton == null) {
        break missingId;
      }

      // As with the header, the error message for this view uses the underscored resource name
      // hiddenDebugButton_TV.
      id = R.id.hiddenDebugButton_TV;
      AppCompatTextView hiddenDebugButtonTV = ViewBindings.findChildViewById(rootView, id);
      if (hiddenDebugButtonTV == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.legalText;
      // Fetched as a plain View because the included layout is wrapped by its own binding class on
      // the next step.
      View legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }
      // Built before the later lookups, so anything this nested bind throws propagates ahead of
      // the checks on the remaining ids.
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

      id = R.id.signInButton;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.signInProgressBar;
      ProgressBar signInProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (signInProgressBar == null) {
        break missingId;
      }

      id = R.id.signUpLayout;
      LinearLayout signUpLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLayout == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      LinearLayout supportLayout = ViewBindings.findChildViewById(rootView, id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.thirdPartySignInLayout;
      LinearLayout thirdPartySignInLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartySignInLayout == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups have succeeded, so a root of another type
      // fails with ClassCastException rather than the missing-view message.
      return new FragmentSignInClassicBinding((LinearLayout) rootView, cardTitleHeaderTV,
          emailOrUsernameEditText, emailOrUsernameTextInputLayout, googleSignInButton,
          hiddenDebugButtonTV, intuitLogo, binding_legalText, passwordEditText,
          passwordTextInputLayout, signInButton, signInProgressBar, signUpLayout, supportLayout,
          thirdPartySignInLayout);
    }
    // Converts the numeric id into its full resource name so that the exception message identifies
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
