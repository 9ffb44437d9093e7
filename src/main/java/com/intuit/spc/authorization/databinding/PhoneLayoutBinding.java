/*
 * Wraps the phone_layout layout: a ConstraintLayout root holding a country-code text view, a
 * Spinner, a TypeFacedEditText, a TextInputLayout and a SwitchCompat. inflate builds the tree and
 * bind resolves five children by id in a fixed order, reusing the root as phoneMain, so a returned
 * binding has every field non-null.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.intuit.identity.custom.widget.TypeFacedEditText;
import com.intuit.spc.authorization.R;

public final class PhoneLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView phoneCountryCodeText;

  @NonNull
  public final Spinner phoneCountrySpinner;

  @NonNull
  public final TypeFacedEditText phoneEditText;

  /**
   * Same object as rootView and getRoot, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout phoneMain;

  @NonNull
  public final TextInputLayout phoneTextInputLayout;

  @NonNull
  public final SwitchCompat verifySwitch;

  private PhoneLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView phoneCountryCodeText, @NonNull Spinner phoneCountrySpinner,
      @NonNull TypeFacedEditText phoneEditText, @NonNull ConstraintLayout phoneMain,
      @NonNull TextInputLayout phoneTextInputLayout, @NonNull SwitchCompat verifySwitch) {
    this.rootView = rootView;
    this.phoneCountryCodeText = phoneCountryCodeText;
    this.phoneCountrySpinner = phoneCountrySpinner;
    this.phoneEditText = phoneEditText;
    this.phoneMain = phoneMain;
    this.phoneTextInputLayout = phoneTextInputLayout;
    this.verifySwitch = verifySwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhoneLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value instead of parent, which bind
    // needs; parent still provides layout params.
    View root = inflater.inflate(R.layout.phone_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhoneLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // Lookups follow declaration order; for example, if both phoneEditText and verify_Switch are
      // absent, the exception names phoneEditText because it is checked first.
      id = R.id.phone_country_code_text;
      AppCompatTextView phoneCountryCodeText = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountryCodeText == null) {
        break missingId;
      }

      id = R.id.phone_country_spinner;
      Spinner phoneCountrySpinner = ViewBindings.findChildViewById(rootView, id);
      if (phoneCountrySpinner == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      // The found view must actually be a TypeFacedEditText; the generic lookup takes its type
      // from this declaration, so a different view class at this id throws ClassCastException.
      TypeFacedEditText phoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneEditText == null) {
        break missingId;
      }

      // Taken from the root between lookups; the root's type is not checked until here, so a
      // non-ConstraintLayout root fails only after the first three children are found.
      ConstraintLayout phoneMain = (ConstraintLayout) rootView;

      id = R.id.phoneTextInputLayout;
      TextInputLayout phoneTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextInputLayout == null) {
        break missingId;
      }

      id = R.id.verify_Switch;
      SwitchCompat verifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (verifySwitch == null) {
        break missingId;
      }

      return new PhoneLayoutBinding((ConstraintLayout) rootView, phoneCountryCodeText,
          phoneCountrySpinner, phoneEditText, phoneMain, phoneTextInputLayout, verifySwitch);
    }
    // id still holds the last value assigned, which is the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
