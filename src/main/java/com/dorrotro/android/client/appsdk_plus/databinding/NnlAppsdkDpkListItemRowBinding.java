package com.dorrotro.android.client.appsdk_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk_plus.R;

public final class NnlAppsdkDpkListItemRowBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.view.View listDpkItemDelimiter;

  @NonNull
  public final android.widget.TextView listItemName;

  @NonNull
  public final android.widget.ImageView listItemRemoveButton;

  @NonNull
  public final android.widget.ImageView listItemRenameButton;

  @NonNull
  public final android.widget.TextView tvLastUsed;

  private NnlAppsdkDpkListItemRowBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.view.View listDpkItemDelimiter, @NonNull android.widget.TextView listItemName, @NonNull android.widget.ImageView listItemRemoveButton, @NonNull android.widget.ImageView listItemRenameButton, @NonNull android.widget.TextView tvLastUsed) {
    this.rootView = rootView;
    this.listDpkItemDelimiter = listDpkItemDelimiter;
    this.listItemName = listItemName;
    this.listItemRemoveButton = listItemRemoveButton;
    this.listItemRenameButton = listItemRenameButton;
    this.tvLastUsed = tvLastUsed;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NnlAppsdkDpkListItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAppsdkDpkListItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nnl_appsdk_dpk_list_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlAppsdkDpkListItemRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_dpk_item_delimiter;
      android.view.View listDpkItemDelimiter = ViewBindings.findChildViewById(rootView, id);
      if (listDpkItemDelimiter == null) {
        break missingId;
      }

      id = R.id.list_item_name;
      android.widget.TextView listItemName = ViewBindings.findChildViewById(rootView, id);
      if (listItemName == null) {
        break missingId;
      }

      id = R.id.list_item_remove_button;
      android.widget.ImageView listItemRemoveButton = ViewBindings.findChildViewById(rootView, id);
      if (listItemRemoveButton == null) {
        break missingId;
      }

      id = R.id.list_item_rename_button;
      android.widget.ImageView listItemRenameButton = ViewBindings.findChildViewById(rootView, id);
      if (listItemRenameButton == null) {
        break missingId;
      }

      id = R.id.tv_last_used;
      android.widget.TextView tvLastUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvLastUsed == null) {
        break missingId;
      }

      return new NnlAppsdkDpkListItemRowBinding((android.widget.LinearLayout) rootView, listDpkItemDelimiter, listItemName, listItemRemoveButton, listItemRenameButton, tvLastUsed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
