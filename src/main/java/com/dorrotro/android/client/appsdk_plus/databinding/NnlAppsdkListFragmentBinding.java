package com.dorrotro.android.client.appsdk_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk_plus.R;

public final class NnlAppsdkListFragmentBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnRemoveAll;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView llTokens;

  private NnlAppsdkListFragmentBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button btnRemoveAll, @NonNull androidx.recyclerview.widget.RecyclerView llTokens) {
    this.rootView = rootView;
    this.btnRemoveAll = btnRemoveAll;
    this.llTokens = llTokens;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlAppsdkListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAppsdkListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nnl_appsdk_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlAppsdkListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_remove_all;
      android.widget.Button btnRemoveAll = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveAll == null) {
        break missingId;
      }

      id = R.id.ll_tokens;
      androidx.recyclerview.widget.RecyclerView llTokens = ViewBindings.findChildViewById(rootView, id);
      if (llTokens == null) {
        break missingId;
      }

      return new NnlAppsdkListFragmentBinding((android.widget.LinearLayout) rootView, btnRemoveAll, llTokens);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
