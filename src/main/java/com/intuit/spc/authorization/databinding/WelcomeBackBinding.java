/*
 * Binds the welcome-back screen layout, exposing its logo, title and message texts, first-name,
 * last-name and email inputs, phone input, continue button and skip text as required final fields.
 * The inflate overloads inflate the layout unattached, optionally add it to parent and defer to
 * bind. bind resolves the nine children one at a time in a fixed order and throws a
 * NullPointerException naming the first missing ID, so no partly bound instance is ever returned.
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

public final class WelcomeBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * challengeRootLayout is not looked up; bind sets it to the root view itself, so it is the same
   * object getRoot returns.
   */
  @NonNull
  public final LinearLayout challengeRootLayout;

  /**
   * The three ValidatedEditText fields and phoneInputView are custom views; the binding only holds
   * references to them and calls none of their methods.
   */
  @NonNull
  public final ValidatedEditText emailValidatedEditText;

  @NonNull
  public final ValidatedEditText firstnameValidatedEditText;

  @NonNull
  public final AppCompatImageView intuitLogo;

  @NonNull
  public final ValidatedEditText lastnameValidatedEditText;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final AppCompatTextView skipTV;

  @NonNull
  public final MaterialButton wbContinueButton;

  @NonNull
  public final AppCompatTextView wbMessageTV;

  @NonNull
  public final AppCompatTextView wbTitleTV;

  private WelcomeBackBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout challengeRootLayout,
      @NonNull ValidatedEditText emailValidatedEditText,
      @NonNull ValidatedEditText firstnameValidatedEditText,
      @NonNull AppCompatImageView intuitLogo,
      @NonNull ValidatedEditText lastnameValidatedEditText,
      @NonNull PhoneInputView phoneInputView, @NonNull AppCompatTextView skipTV,
      @NonNull MaterialButton wbContinueButton, @NonNull AppCompatTextView wbMessageTV,
      @NonNull AppCompatTextView wbTitleTV) {
    this.rootView = rootView;
    this.challengeRootLayout = challengeRootLayout;
    this.emailValidatedEditText = emailValidatedEditText;
    this.firstnameValidatedEditText = firstnameValidatedEditText;
    this.intuitLogo = intuitLogo;
    this.lastnameValidatedEditText = lastnameValidatedEditText;
    this.phoneInputView = phoneInputView;
    this.skipTV = skipTV;
    this.wbContinueButton = wbContinueButton;
    this.wbMessageTV = wbMessageTV;
    this.wbTitleTV = wbTitleTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root comes back for bind, with parent only
    // supplying layout params. Attaching is a separate addView call, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.welcome_back, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelcomeBackBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing ID is reported.
    int id;
    // Each failed lookup leaves id at the ID just tried and breaks out of this labelled block to
    // the reporting code below.
    missingId: {
      // The cast comes before any lookup, so a root of the wrong type fails with
      // ClassCastException even when every child is present. That error comes ahead of any
      // missing-ID error.
      LinearLayout challengeRootLayout = (LinearLayout) rootView;

      id = R.id.emailValidatedEditText;
      ValidatedEditText emailValidatedEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailValidatedEditText == null) {
        break missingId;
      }

      id = R.id.firstnameValidatedEditText;
      ValidatedEditText firstnameValidatedEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameValidatedEditText == null) {
        break missingId;
      }

      id = R.id.intuitLogo;
      AppCompatImageView intuitLogo = ViewBindings.findChildViewById(rootView, id);
      if (intuitLogo == null) {
        break missingId;
      }

      id = R.id.lastnameValidatedEditText;
      ValidatedEditText lastnameValidatedEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameValidatedEditText == null) {
        break missingId;
      }

      id = R.id.phoneInputView;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      // These resource IDs are snake case (skip_TV, wb_continue_Button, wb_message_TV,
      // wb_title_TV) while the fields are camel case. Renaming an ID in the layout means changing
      // these R.id references; the field names can stay as they are.
      id = R.id.skip_TV;
      AppCompatTextView skipTV = ViewBindings.findChildViewById(rootView, id);
      if (skipTV == null) {
        break missingId;
      }

      id = R.id.wb_continue_Button;
      MaterialButton wbContinueButton = ViewBindings.findChildViewById(rootView, id);
      if (wbContinueButton == null) {
        break missingId;
      }

      id = R.id.wb_message_TV;
      AppCompatTextView wbMessageTV = ViewBindings.findChildViewById(rootView, id);
      if (wbMessageTV == null) {
        break missingId;
      }

      // If only the title is absent, all eight earlier lookups succeed and id ends as
      // R.id.wb_title_TV. The message is then "Missing required view with ID: " followed by the
      // package-qualified name ending in id/wb_title_TV.
      id = R.id.wb_title_TV;
      AppCompatTextView wbTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (wbTitleTV == null) {
        break missingId;
      }

      return new WelcomeBackBinding((LinearLayout) rootView, challengeRootLayout,
          emailValidatedEditText, firstnameValidatedEditText, intuitLogo, lastnameValidatedEditText,
          phoneInputView, skipTV, wbContinueButton, wbMessageTV, wbTitleTV);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
