/*
 * Gives typed access to the children of the identifier form layout: an email-or-username text
 * field and its input layout, a phone input view, a tab layout, the sign-in button and a progress
 * bar, all under a FrameLayout root. inflate creates the view tree without attaching it, adds it
 * to a parent on request, and hands the root to bind. bind looks up each id and builds the object
 * only when all are present. The identifier-first screen's binding calls this bind on its included
 * form view, so a missing id here surfaces while that screen is being bound.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

public final class FragmentSignInIdentifierFirstFormBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the root view, so the layout's root must be a
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TypeFacedEditText emailOrUsernameEditText;

  @NonNull
  public final TextInputLayout emailOrUsernameTextInputLayout;

  @NonNull
  public final LinearLayout formContainer;

  @NonNull
  public final PhoneInputView identifierPhoneInputView;

  @NonNull
  public final TabLayout identifierTabLayout;

  /**
   * Same FrameLayout as rootView. bind takes it by a cast because the root itself carries this id.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final MaterialButton signInButton;

  @NonNull
  public final ProgressBar signInProgressBar;

  /**
   * Reached only from bind, once every child has been found, so no field is ever null.
   */
  private FragmentSignInIdentifierFirstFormBinding(@NonNull FrameLayout rootView,
      @NonNull TypeFacedEditText emailOrUsernameEditText,
      @NonNull TextInputLayout emailOrUsernameTextInputLayout,
      @NonNull LinearLayout formContainer, @NonNull PhoneInputView identifierPhoneInputView,
      @NonNull TabLayout identifierTabLayout, @NonNull FrameLayout rootLayout,
      @NonNull MaterialButton signInButton, @NonNull ProgressBar signInProgressBar) {
    this.rootView = rootView;
    this.emailOrUsernameEditText = emailOrUsernameEditText;
    this.emailOrUsernameTextInputLayout = emailOrUsernameTextInputLayout;
    this.formContainer = formContainer;
    this.identifierPhoneInputView = identifierPhoneInputView;
    this.identifierTabLayout = identifierTabLayout;
    this.rootLayout = rootLayout;
    this.signInButton = signInButton;
    this.signInProgressBar = signInProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the form's root, not the parent. Attachment
    // happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_sign_in_identifier_first_form, parent, false);
    // Passing true for attachToParent with a null parent fails with a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSignInIdentifierFirstFormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // If emailOrUsernameEditText is present but emailOrUsernameTextInputLayout is missing, the
    // second break leaves id at R.id.emailOrUsernameTextInputLayout and the exception names it.
    // The lookups after that point never run.
    missingId: {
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

      id = R.id.formContainer;
      LinearLayout formContainer = ViewBindings.findChildViewById(rootView, id);
      if (formContainer == null) {
        break missingId;
      }

      id = R.id.identifierPhoneInputView;
      PhoneInputView identifierPhoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (identifierPhoneInputView == null) {
        break missingId;
      }

      id = R.id.identifierTabLayout;
      TabLayout identifierTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (identifierTabLayout == null) {
        break missingId;
      }

      // There is no lookup for rootLayout. findChildViewById only searches beneath rootView, so
      // the root's own id is handled by casting.
      FrameLayout rootLayout = (FrameLayout) rootView;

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

      return new FragmentSignInIdentifierFirstFormBinding((FrameLayout) rootView,
          emailOrUsernameEditText, emailOrUsernameTextInputLayout, formContainer,
          identifierPhoneInputView, identifierTabLayout, rootLayout, signInButton,
          signInProgressBar);
    }
    // Converts the int id to its resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
