package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class AdaptiveOtpInitDialogBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnCancel;

  @NonNull
  public final android.widget.Button btnOk;

  @NonNull
  public final android.widget.EditText etAddRecoveryInput;

  @NonNull
  public final android.widget.TextView otpDialogTitle;

  @NonNull
  public final android.widget.TextView tvAddRecoveryTitle;

  @NonNull
  public final android.widget.TextView tvInitErrorMessage;

  private AdaptiveOtpInitDialogBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button btnCancel, @NonNull android.widget.Button btnOk, @NonNull android.widget.EditText etAddRecoveryInput, @NonNull android.widget.TextView otpDialogTitle, @NonNull android.widget.TextView tvAddRecoveryTitle, @NonNull android.widget.TextView tvInitErrorMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.etAddRecoveryInput = etAddRecoveryInput;
    this.otpDialogTitle = otpDialogTitle;
    this.tvAddRecoveryTitle = tvAddRecoveryTitle;
    this.tvInitErrorMessage = tvInitErrorMessage;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdaptiveOtpInitDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdaptiveOtpInitDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adaptive_otp_init_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdaptiveOtpInitDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      android.widget.Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      android.widget.Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.et_add_recovery_input;
      android.widget.EditText etAddRecoveryInput = ViewBindings.findChildViewById(rootView, id);
      if (etAddRecoveryInput == null) {
        break missingId;
      }

      id = R.id.otp_dialog_title;
      android.widget.TextView otpDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (otpDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_add_recovery_title;
      android.widget.TextView tvAddRecoveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddRecoveryTitle == null) {
        break missingId;
      }

      id = R.id.tv_init_error_message;
      android.widget.TextView tvInitErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvInitErrorMessage == null) {
        break missingId;
      }

      return new AdaptiveOtpInitDialogBinding((android.widget.LinearLayout) rootView, btnCancel, btnOk, etAddRecoveryInput, otpDialogTitle, tvAddRecoveryTitle, tvInitErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
