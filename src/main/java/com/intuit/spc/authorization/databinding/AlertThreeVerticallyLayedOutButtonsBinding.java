package com.intuit.spc.authorization.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.spc.authorization.R;

public final class AlertThreeVerticallyLayedOutButtonsBinding implements ViewBinding {
  @NonNull
  private final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.Button stackedButton0;

  @NonNull
  public final android.widget.Button stackedButton1;

  @NonNull
  public final android.widget.Button stackedButton2;

  private AlertThreeVerticallyLayedOutButtonsBinding(@NonNull android.widget.LinearLayout rootView, @NonNull android.widget.Button stackedButton0, @NonNull android.widget.Button stackedButton1, @NonNull android.widget.Button stackedButton2) {
    this.rootView = rootView;
    this.stackedButton0 = stackedButton0;
    this.stackedButton1 = stackedButton1;
    this.stackedButton2 = stackedButton2;
  }

  @Override
  @NonNull
  public android.widget.LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_three_vertically_layed_out_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertThreeVerticallyLayedOutButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.stacked_button_0;
      android.widget.Button stackedButton0 = ViewBindings.findChildViewById(rootView, id);
      if (stackedButton0 == null) {
        break missingId;
      }

      id = R.id.stacked_button_1;
      android.widget.Button stackedButton1 = ViewBindings.findChildViewById(rootView, id);
      if (stackedButton1 == null) {
        break missingId;
      }

      id = R.id.stacked_button_2;
      android.widget.Button stackedButton2 = ViewBindings.findChildViewById(rootView, id);
      if (stackedButton2 == null) {
        break missingId;
      }

      return new AlertThreeVerticallyLayedOutButtonsBinding((android.widget.LinearLayout) rootView, stackedButton0, stackedButton1, stackedButton2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
