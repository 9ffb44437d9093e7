package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class LayoutStatusNumericBadgeBinding implements ViewBinding {
  @NonNull
  private final android.view.View rootView;

  @NonNull
  public final android.widget.TextView tvStatusBadgeNumber;

  private LayoutStatusNumericBadgeBinding(@NonNull android.view.View rootView, @NonNull android.widget.TextView tvStatusBadgeNumber) {
    this.rootView = rootView;
    this.tvStatusBadgeNumber = tvStatusBadgeNumber;
  }

  @Override
  @NonNull
  public android.view.View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStatusNumericBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_status_numeric_badge, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutStatusNumericBadgeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_status_badge_number;
      android.widget.TextView tvStatusBadgeNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadgeNumber == null) {
        break missingId;
      }

      return new LayoutStatusNumericBadgeBinding(rootView, tvStatusBadgeNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
