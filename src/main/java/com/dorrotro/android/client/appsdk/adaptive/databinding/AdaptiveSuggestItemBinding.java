package com.dorrotro.android.client.appsdk.adaptive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorrotro.android.client.appsdk.adaptive.R;

public final class AdaptiveSuggestItemBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button btnAuthOption;

  @NonNull
  public final android.widget.Button btnFirstAuthOption;

  private AdaptiveSuggestItemBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button btnAuthOption, @NonNull android.widget.Button btnFirstAuthOption) {
    this.rootView = rootView;
    this.btnAuthOption = btnAuthOption;
    this.btnFirstAuthOption = btnFirstAuthOption;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdaptiveSuggestItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdaptiveSuggestItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adaptive_suggest_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdaptiveSuggestItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_auth_option;
      android.widget.Button btnAuthOption = ViewBindings.findChildViewById(rootView, id);
      if (btnAuthOption == null) {
        break missingId;
      }

      id = R.id.btn_first_auth_option;
      android.widget.Button btnFirstAuthOption = ViewBindings.findChildViewById(rootView, id);
      if (btnFirstAuthOption == null) {
        break missingId;
      }

      return new AdaptiveSuggestItemBinding((android.widget.LinearLayout) rootView, btnAuthOption, btnFirstAuthOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
