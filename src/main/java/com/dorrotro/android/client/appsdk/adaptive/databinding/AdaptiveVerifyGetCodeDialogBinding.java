/*
 * Binds the views of the adaptive_verify_get_code_dialog layout to typed fields, so callers reach
 * the cancel ImageView, the OK button and four text views without repeated lookups. Both inflate
 * overloads build the view tree and end in bind; a root inflated elsewhere can also be passed
 * straight to bind. bind finds every child by ID below the root and builds the object only when
 * all six are found; otherwise it throws with the resource name of the first ID that is missing.
 * The root must be a LinearLayout, because bind casts it to one.
 */
package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

/**
 * Holds the root and six child views; every field is final and set once in the private
 * constructor, so an instance always refers to a single inflated view tree.
 */
public final class AdaptiveVerifyGetCodeDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvAdaptiveData;

  @NonNull
  public final TextView tvVerifySendingOtpDesc;

  @NonNull
  public final TextView tvVerifySendingOtpSubDesc;

  @NonNull
  public final TextView tvVerifySendingOtpTitle;

  private AdaptiveVerifyGetCodeDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnCancel, @NonNull Button btnOk, @NonNull TextView tvAdaptiveData,
      @NonNull TextView tvVerifySendingOtpDesc, @NonNull TextView tvVerifySendingOtpSubDesc,
      @NonNull TextView tvVerifySendingOtpTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvAdaptiveData = tvAdaptiveData;
    this.tvVerifySendingOtpDesc = tvVerifySendingOtpDesc;
    this.tvVerifySendingOtpSubDesc = tvVerifySendingOtpSubDesc;
    this.tvVerifySendingOtpTitle = tvVerifySendingOtpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root; every child field is a descendant of this view.
    return rootView;
  }

  @NonNull
  public static AdaptiveVerifyGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdaptiveVerifyGetCodeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here so that inflate returns the layout root and not the parent; when
    // attachment is asked for, addView does it separately, so bind still receives the root.
    View root = inflater.inflate(R.layout.adaptive_verify_get_code_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdaptiveVerifyGetCodeDialogBinding bind(@NonNull View rootView) {
    // Look up each required child view; leave the block on the first one that is missing.
    int id;
    missingId: {
      // The IDs are checked in this fixed order, so if several are missing the exception names
      // btn_cancel before btn_ok, and so on down the list.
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

      id = R.id.tv_adaptive_data;
      TextView tvAdaptiveData = ViewBindings.findChildViewById(rootView, id);
      if (tvAdaptiveData == null) {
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

      id = R.id.tv_verify_sending_otp_title;
      TextView tvVerifySendingOtpTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVerifySendingOtpTitle == null) {
        break missingId;
      }

      return new AdaptiveVerifyGetCodeDialogBinding((LinearLayout) rootView, btnCancel, btnOk,
          tvAdaptiveData, tvVerifySendingOtpDesc, tvVerifySendingOtpSubDesc, tvVerifySendingOtpTitle);
    }
    // Reached only by a break, so id still holds the ID that was not found, e.g. R.id.btn_ok when
    // the cancel view exists but the OK button does not; getResourceName turns it into the full
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
