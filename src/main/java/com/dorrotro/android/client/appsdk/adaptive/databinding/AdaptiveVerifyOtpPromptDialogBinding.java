/*
 * Gives typed access to the nine child views of the adaptive_verify_otp_prompt_dialog layout: an
 * EditText, three text views besides the title and data views, and the OK, resend and cancel
 * controls. The inflate overloads create the view tree from that layout and hand its root to bind,
 * which may also be called directly with a root inflated elsewhere. bind looks up each child by ID
 * in a set order and builds the object only when every lookup succeeds; otherwise it throws
 * NullPointerException naming the first absent ID. The root is cast to LinearLayout, so a root of
 * another type fails with ClassCastException.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

/**
 * An instance exists only after a successful bind, so each public field is non-null and points
 * into the same view tree as getRoot.
 */
public final class AdaptiveVerifyOtpPromptDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnResend;

  @NonNull
  public final EditText etOtpPromptOtp;

  @NonNull
  public final TextView tvAdaptiveData;

  @NonNull
  public final TextView tvOtpErrorMessage;

  @NonNull
  public final TextView tvOtpPromptTitle;

  @NonNull
  public final TextView tvVerifySendingOtpDesc;

  @NonNull
  public final TextView tvVerifySendingOtpSubDesc;

  private AdaptiveVerifyOtpPromptDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCancel, @NonNull Button btnOk, @NonNull Button btnResend,
      @NonNull EditText etOtpPromptOtp, @NonNull TextView tvAdaptiveData,
      @NonNull TextView tvOtpErrorMessage, @NonNull TextView tvOtpPromptTitle,
      @NonNull TextView tvVerifySendingOtpDesc, @NonNull TextView tvVerifySendingOtpSubDesc) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.btnResend = btnResend;
    this.etOtpPromptOtp = etOtpPromptOtp;
    this.tvAdaptiveData = tvAdaptiveData;
    this.tvOtpErrorMessage = tvOtpErrorMessage;
    this.tvOtpPromptTitle = tvOtpPromptTitle;
    this.tvVerifySendingOtpDesc = tvVerifySendingOtpDesc;
    this.tvVerifySendingOtpSubDesc = tvVerifySendingOtpSubDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that was passed to bind, cast to LinearLayout once at construction.
    return rootView;
  }

  @NonNull
  public static AdaptiveVerifyOtpPromptDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the inflated root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdaptiveVerifyOtpPromptDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so inflate returns the layout root; when attachToParent is
    // true, addView adds the root afterwards, which keeps bind working on the root and not on the
    // parent.
    View root = inflater.inflate(R.layout.adaptive_verify_otp_prompt_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdaptiveVerifyOtpPromptDialogBinding bind(@NonNull View rootView) {
    // Look up each required child view; leave the block on the first one that is missing.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, so a layout missing both btn_resend
      // and tv_otp_error_message reports only btn_resend.
      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_resend;
      Button btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.et_otp_prompt_otp;
      EditText etOtpPromptOtp = ViewBindings.findChildViewById(rootView, id);
      if (etOtpPromptOtp == null) {
        break missingId;
      }

      id = R.id.tv_adaptive_data;
      TextView tvAdaptiveData = ViewBindings.findChildViewById(rootView, id);
      if (tvAdaptiveData == null) {
        break missingId;
      }

      id = R.id.tv_otp_error_message;
      TextView tvOtpErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_otp_prompt_title;
      TextView tvOtpPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOtpPromptTitle == null) {
        break missingId;
      }

      id = R.id.tv_verify_sending_otp_desc;
      TextView tvVerifySendingOtpDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifySendingOtpDesc == null) {
        break missingId;
      }

      id = R.id.tv_verify_sending_otp_sub_desc;
      TextView tvVerifySendingOtpSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifySendingOtpSubDesc == null) {
        break missingId;
      }

      return new AdaptiveVerifyOtpPromptDialogBinding((LinearLayout) rootView, btnCancel, btnOk,
          btnResend, etOtpPromptOtp, tvAdaptiveData, tvOtpErrorMessage, tvOtpPromptTitle,
          tvVerifySendingOtpDesc, tvVerifySendingOtpSubDesc);
    }
    // id holds the last ID assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
