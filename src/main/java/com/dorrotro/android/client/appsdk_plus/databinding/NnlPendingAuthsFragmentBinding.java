package com.dorrotro.android.client.appsdk_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk_plus.R;

public final class NnlPendingAuthsFragmentBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView emptyText;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView pendingAuthsList;

  private NnlPendingAuthsFragmentBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.TextView emptyText, @NonNull androidx.recyclerview.widget.RecyclerView pendingAuthsList) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.pendingAuthsList = pendingAuthsList;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlPendingAuthsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlPendingAuthsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nnl_pending_auths_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlPendingAuthsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_text;
      android.widget.TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.pending_auths_list;
      androidx.recyclerview.widget.RecyclerView pendingAuthsList = ViewBindings.findChildViewById(rootView, id);
      if (pendingAuthsList == null) {
        break missingId;
      }

      return new NnlPendingAuthsFragmentBinding((android.widget.LinearLayout) rootView, emptyText, pendingAuthsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
