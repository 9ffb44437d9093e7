package com.dorrotro.android.client.appsdk_plus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk_plus.R;

public final class NnlAppsdkListItemRowBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.LinearLayout llDpkList;

  @NonNull
  public final android.widget.LinearLayout llListHeader;

  @NonNull
  public final android.widget.ImageView listItemExpandIcon;

  @NonNull
  public final android.widget.TextView listItemName;

  @NonNull
  public final android.widget.ImageView listItemRemoveButton;

  @NonNull
  public final android.widget.ImageView listItemRenameButton;

  @NonNull
  public final android.widget.TextView tvLastUsed;

  private NnlAppsdkListItemRowBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.LinearLayout llDpkList, @NonNull android.widget.LinearLayout llListHeader, @NonNull android.widget.ImageView listItemExpandIcon, @NonNull android.widget.TextView listItemName, @NonNull android.widget.ImageView listItemRemoveButton, @NonNull android.widget.ImageView listItemRenameButton, @NonNull android.widget.TextView tvLastUsed) {
    this.rootView = rootView;
    this.llDpkList = llDpkList;
    this.llListHeader = llListHeader;
    this.listItemExpandIcon = listItemExpandIcon;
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
  public static NnlAppsdkListItemRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NnlAppsdkListItemRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nnl_appsdk_list_item_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NnlAppsdkListItemRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_dpk_list;
      android.widget.LinearLayout llDpkList = ViewBindings.findChildViewById(rootView, id);
      if (llDpkList == null) {
        break missingId;
      }

      id = R.id.ll_list_header;
      android.widget.LinearLayout llListHeader = ViewBindings.findChildViewById(rootView, id);
      if (llListHeader == null) {
        break missingId;
      }

      id = R.id.list_item_expand_icon;
      android.widget.ImageView listItemExpandIcon = ViewBindings.findChildViewById(rootView, id);
      if (listItemExpandIcon == null) {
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

      return new NnlAppsdkListItemRowBinding((android.widget.LinearLayout) rootView, llDpkList, llListHeader, listItemExpandIcon, listItemName, listItemRemoveButton, listItemRenameButton, tvLastUsed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
