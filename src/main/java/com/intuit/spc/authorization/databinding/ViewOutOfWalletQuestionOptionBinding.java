/*
 * Binds one answer-option row whose LinearLayout root holds both a check box and a radio button,
 * each required. inflate builds the layout and passes its root to bind. bind resolves the check
 * box and then the radio button, and throws a NullPointerException naming the first ID it cannot
 * find. Both controls are exposed as fields; the binding sets no visibility, checked state or
 * listener on either.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class ViewOutOfWalletQuestionOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox optionCheckBox;

  @NonNull
  public final AppCompatRadioButton optionRadioButton;

  private ViewOutOfWalletQuestionOptionBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox optionCheckBox,
      @NonNull AppCompatRadioButton optionRadioButton) {
    this.rootView = rootView;
    this.optionCheckBox = optionCheckBox;
    this.optionRadioButton = optionRadioButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOutOfWalletQuestionOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOutOfWalletQuestionOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so its own root comes back for bind, with parent used only
    // for layout params. A true attachToParent needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.view_out_of_wallet_question_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOutOfWalletQuestionOptionBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing ID is reported.
    int id;
    // Lookup order decides which ID is reported. If both controls are absent, id is still
    // R.id.optionCheckBox when the block exits, so only the check box is named.
    missingId: {
      id = R.id.optionCheckBox;
      AppCompatCheckBox optionCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (optionCheckBox == null) {
        break missingId;
      }

      id = R.id.optionRadioButton;
      AppCompatRadioButton optionRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (optionRadioButton == null) {
        break missingId;
      }

      // The root is cast, not searched. A layout whose root is not a LinearLayout throws
      // ClassCastException here, after both children were found.
      return new ViewOutOfWalletQuestionOptionBinding((LinearLayout) rootView, optionCheckBox,
          optionRadioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
