package com.dorrotro.android.client.appsdk_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk_plus.R;

public final class NnlPendingAuthItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button approveButton;

  @NonNull
  public final android.widget.Button rejectButton;

  @NonNull
  public final android.widget.TextView remainingTime;

  @NonNull
  public final android.widget.TextView statusCode;

  @NonNull
  public final android.widget.TextView title;

  private NnlPendingAuthItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button approveButton, @NonNull android.widget.Button rejectButton, @NonNull android.widget.TextView remainingTime, @NonNull android.widget.TextView statusCode, @NonNull android.widget.TextView title) {
    this.rootView = rootView;
    this.approveButton = approveButton;
    this.rejectButton = rejectButton;
    this.remainingTime = remainingTime;
    this.statusCode = statusCode;
    this.title = title;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlPendingAuthItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlPendingAuthItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nnl_pending_auth_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlPendingAuthItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.approve_button;
      android.widget.Button approveButton = ViewBindings.findChildViewById(rootView, id);
      if (approveButton == null) {
        break missingId;
      }

      id = R.id.reject_button;
      android.widget.Button rejectButton = ViewBindings.findChildViewById(rootView, id);
      if (rejectButton == null) {
        break missingId;
      }

      id = R.id.remaining_time;
      android.widget.TextView remainingTime = ViewBindings.findChildViewById(rootView, id);
      if (remainingTime == null) {
        break missingId;
      }

      id = R.id.status_code;
      android.widget.TextView statusCode = ViewBindings.findChildViewById(rootView, id);
      if (statusCode == null) {
        break missingId;
      }

      id = R.id.title;
      android.widget.TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new NnlPendingAuthItemBinding((android.widget.LinearLayout) rootView, approveButton, rejectButton, remainingTime, statusCode, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
