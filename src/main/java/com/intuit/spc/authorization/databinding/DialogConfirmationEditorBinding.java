/*
 * Exposes the dialog_confirmation_editor layout as a LinearLayout root holding a PhoneInputView
 * and a verify-method Spinner. inflate builds the view tree and hands its root to bind. bind looks
 * up both children in order and constructs the binding only when both are found. The first one
 * absent aborts with a NullPointerException that names its ID.
 */
package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;
import com.intuit.spc.authorization.ui.common.view.phoneinput.PhoneInputView;

@SuppressWarnings("all")
public final class DialogConfirmationEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PhoneInputView phoneInputView;

  @NonNull
  public final Spinner verifyMethodSpinner;

  private DialogConfirmationEditorBinding(@NonNull LinearLayout rootView,
      @NonNull PhoneInputView phoneInputView, @NonNull Spinner verifyMethodSpinner) {
    this.rootView = rootView;
    this.phoneInputView = phoneInputView;
    this.verifyMethodSpinner = verifyMethodSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_confirmation_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still names the view that was
      // missing. If the phone input is absent, the spinner is never looked up.
      id = R.id.phone_input_view;
      PhoneInputView phoneInputView = ViewBindings.findChildViewById(rootView, id);
      if (phoneInputView == null) {
        break missingId;
      }

      id = R.id.verify_method_spinner;
      Spinner verifyMethodSpinner = ViewBindings.findChildViewById(rootView, id);
      if (verifyMethodSpinner == null) {
        break missingId;
      }

      return new DialogConfirmationEditorBinding((LinearLayout) rootView, phoneInputView,
          verifyMethodSpinner);
    }
    // If both children are missing, only phone_input_view is reported, because the lookups stop at
    // the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
