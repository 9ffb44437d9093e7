/*
 * Connects the sign_up layout to typed references for the sign-up screen's text fields, spinners,
 * buttons and nested legal-and-privacy section. inflate builds the view tree from the layout
 * resource, attaches it to a parent only when asked, and hands the root to bind. bind looks up
 * each required child by id in a fixed order. It then either builds the holder through the private
 * constructor or throws a NullPointerException naming the first id it could not find. Every view
 * field is final and set once, so a holder keeps pointing at the tree it was bound to.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.createpassword.CreatePasswordView;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

/**
 * A view binding class for the sign_up layout.
 */
public final class SignUpBinding implements ViewBinding {
  /**
   * Root of the inflated tree: the same object bind received, cast to LinearLayout, and the value
   * getRoot hands out.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView alreadyHaveAccountTV;

  @NonNull
  public final AppCompatTextView cardTitleHeaderTV;

  @NonNull
  public final LinearLayout countryLayout;

  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final CreatePasswordView createPasswordView;

  @NonNull
  public final LinearLayout dummyLayout;

  @NonNull
  public final TypeFacedEditText emailEditText;

  @NonNull
  public final TextInputLayout emailTextInputLayout;

  @NonNull
  public final LinearLayout inputLayouts;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final AppCompatCheckBox marketingConsentSwitch;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final TypeFacedEditText postalEditText;

  @NonNull
  public final TextInputLayout postalTextInputLayout;

  @NonNull
  public final TypeFacedEditText securityAnswerEditText;

  @NonNull
  public final TextInputLayout securityAnswerTextInputLayout;

  @NonNull
  public final LinearLayout securityQuestionLayout;

  @NonNull
  public final Spinner securityQuestionsSpinner;

  @NonNull
  public final LinearLayout signInLayout;

  @NonNull
  public final MaterialButton signUpButton;

  /**
   * Holds the nested binding rather than the view itself; the included section's root view is
   * reachable through that binding's getRoot.
   */
  @NonNull
  public final LicenseAndPrivacyBinding signUpLegalPrivacyLayout;

  @NonNull
  public final MaterialButton testAccountButton;

  @NonNull
  public final TypeFacedEditText userIdEditText;

  @NonNull
  public final TextInputLayout userIdTextInputLayout;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null.
   * Arguments are positional: swapping two of the same type, such as the two AppCompatTextView or
   * Spinner parameters, would still compile but wire the wrong views to the fields.
   */
  private SignUpBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView alreadyHaveAccountTV,
      @NonNull AppCompatTextView cardTitleHeaderTV, @NonNull LinearLayout countryLayout,
      @NonNull Spinner countrySpinner, @NonNull CreatePasswordView createPasswordView,
      @NonNull LinearLayout dummyLayout, @NonNull TypeFacedEditText emailEditText,
      @NonNull TextInputLayout emailTextInputLayout, @NonNull LinearLayout inputLayouts,
      @NonNull AppCompatImageView intuitLogo, @NonNull AppCompatCheckBox marketingConsentSwitch,
      @NonNull PhoneInputView phoneInputView, @NonNull TypeFacedEditText postalEditText,
      @NonNull TextInputLayout postalTextInputLayout,
      @NonNull TypeFacedEditText securityAnswerEditText,
      @NonNull TextInputLayout securityAnswerTextInputLayout,
      @NonNull LinearLayout securityQuestionLayout, @NonNull Spinner securityQuestionsSpinner,
      @NonNull LinearLayout signInLayout, @NonNull MaterialButton signUpButton,
      @NonNull LicenseAndPrivacyBinding signUpLegalPrivacyLayout,
      @NonNull MaterialButton testAccountButton, @NonNull TypeFacedEditText userIdEditText,
      @NonNull TextInputLayout userIdTextInputLayout) {
    this.rootView = rootView;
    this.alreadyHaveAccountTV = alreadyHaveAccountTV;
    this.cardTitleHeaderTV = cardTitleHeaderTV;
    this.countryLayout = countryLayout;
    this.countrySpinner = countrySpinner;
    this.createPasswordView = createPasswordView;
    this.dummyLayout = dummyLayout;
    this.emailEditText = emailEditText;
    this.emailTextInputLayout = emailTextInputLayout;
    this.inputLayouts = inputLayouts;
    this.intuitLogo = intuitLogo;
    this.marketingConsentSwitch = marketingConsentSwitch;
    this.phoneInputView = phoneInputView;
    this.postalEditText = postalEditText;
    this.postalTextInputLayout = postalTextInputLayout;
    this.securityAnswerEditText = securityAnswerEditText;
    this.securityAnswerTextInputLayout = securityAnswerTextInputLayout;
    this.securityQuestionLayout = securityQuestionLayout;
    this.securityQuestionsSpinner = securityQuestionsSpinner;
    this.signInLayout = signInLayout;
    this.signUpButton = signUpButton;
    this.signUpLegalPrivacyLayout = signUpLegalPrivacyLayout;
    this.testAccountButton = testAccountButton;
    this.userIdEditText = userIdEditText;
    this.userIdTextInputLayout = userIdTextInputLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root element have no container to resolve
    // against, and the caller must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater create LayoutParams suited to
    // that parent while leaving the view detached, so attaching is done explicitly just below.
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required child is missing the exception is thrown while
    // the root is already added to parent.
    return bind(root);
  }

  @NonNull
  public static SignUpBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the constructor and falling to
    // the throw below with id still holding the id that failed. For example, if country_spinner is
    // absent, the first three lookups succeed, id becomes R.id.country_spinner, the null check
    // breaks, and the message names that resource.
    missingId: {
      id = R.id.alreadyHaveAccount_TV;
      // findChildViewById searches the views beneath rootView for this id and returns null when
      // none matches. The generic result is cast to the declared type, so a view of another class
      // carrying this id throws a ClassCastException instead.
      AppCompatTextView alreadyHaveAccountTV = ViewBindings.findChildViewById(rootView, id);
      if (alreadyHaveAccountTV == null) {
        break missingId;
      }

      id = R.id.cardTitleHeader_TV;
      AppCompatTextView cardTitleHeaderTV = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleHeaderTV == null) {
        break missingId;
      }

      id = R.id.country_layout;
      LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = R.id.country_spinner;
      Spinner countrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (countrySpinner == null) {
        break missingId;
      }

      id = R.id.create_password_View;
      CreatePasswordView createPasswordView = ViewBindings.findChildViewById(rootView, id);
      if (createPasswordView == null) {
        break missingId;
      }

      id = R.id.dummy_layout;
      LinearLayout dummyLayout = ViewBindings.findChildViewById(rootView, id);
      if (dummyLayout == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TypeFacedEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailTextInputLayout;
      TextInputLayout emailTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInputLayout == null) {
        break missingId;
      }

      id = R.id.inputLayouts;
      LinearLayout inputLayouts = ViewBindings.findChildViewById(rootView, id);
      if (inputLayouts == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.marketing_consent_Switch;
      AppCompatCheckBox marketingConsentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (marketingConsentSwitch == null) {
        break missingId;
      }

      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.postalEditText;
      TypeFacedEditText postalEditText = ViewBindings.findChildViewById(rootView, id);
      if (postalEditText == null) {
        break missingId;
      }

      id = R.id.postalTextInputLayout;
      TextInputLayout postalTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (postalTextInputLayout == null) {
        break missingId;
      }

      id = R.id.securityAnswerEditText;
      TypeFacedEditText securityAnswerEditText = ViewBindings.findChildViewById(rootView, id);
      if (securityAnswerEditText == null) {
        break missingId;
      }

      id = R.id.securityAnswerTextInputLayout;
      TextInputLayout securityAnswerTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityAnswerTextInputLayout == null) {
        break missingId;
      }

      id = R.id.security_question_layout;
      LinearLayout securityQuestionLayout = ViewBindings.findChildViewById(rootView, id);
      if (securityQuestionLayout == null) {
        break missingId;
      }

      id = R.id.securityQuestions_spinner;
      Spinner securityQuestionsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (securityQuestionsSpinner == null) {
        break missingId;
      }

      id = R.id.signIn_Layout;
      LinearLayout signInLayout = ViewBindings.findChildViewById(rootView, id);
      if (signInLayout == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      MaterialButton signUpButton = ViewBindings.findChildViewById(rootView, id);
      if (signUpButton == null) {
        break missingId;
      }

      id = R.id.signUpLegalPrivacyLayout;
      // Looked up as a plain View because the included section is wrapped in its own binding class
      // rather than exposed directly.
      View signUpLegalPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (signUpLegalPrivacyLayout == null) {
        break missingId;
      }
      // Binds the included section's children. Anything LicenseAndPrivacyBinding.bind throws
      // propagates straight out of this method instead of reaching the missingId exit, and the
      // remaining lookups below never run.
      LicenseAndPrivacyBinding binding_signUpLegalPrivacyLayout = LicenseAndPrivacyBinding.bind(signUpLegalPrivacyLayout);

      id = R.id.testAccountButton;
      MaterialButton testAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (testAccountButton == null) {
        break missingId;
      }

      id = R.id.userIdEditText;
      TypeFacedEditText userIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (userIdEditText == null) {
        break missingId;
      }

      id = R.id.userIdTextInputLayout;
      TextInputLayout userIdTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (userIdTextInputLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a sign_up layout with a different top element throws
      // a ClassCastException here, only after all lookups have succeeded. The arguments must
      // follow the constructor's parameter order exactly.
      return new SignUpBinding((LinearLayout) rootView, alreadyHaveAccountTV, cardTitleHeaderTV,
          countryLayout, countrySpinner, createPasswordView, dummyLayout, emailEditText,
          emailTextInputLayout, inputLayouts, intuitLogo, marketingConsentSwitch, phoneInputView,
          postalEditText, postalTextInputLayout, securityAnswerEditText,
          securityAnswerTextInputLayout, securityQuestionLayout, securityQuestionsSpinner,
          signInLayout, signUpButton, binding_signUpLegalPrivacyLayout, testAccountButton,
          userIdEditText, userIdTextInputLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message shows a readable name instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
