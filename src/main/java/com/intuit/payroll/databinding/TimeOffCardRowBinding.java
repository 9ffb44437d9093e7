package com.intuit.payroll.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.R;

public abstract class TimeOffCardRowBinding extends ViewDataBinding {
  protected TimeOffCardRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TimeOffCardRowBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeOffCardRowBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<TimeOffCardRowBinding>inflateInternal(inflater, R.layout.time_off_card_row, root, attachToRoot, component);
  }

  @NonNull
  public static TimeOffCardRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeOffCardRowBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<TimeOffCardRowBinding>inflateInternal(inflater, R.layout.time_off_card_row, null, false, component);
  }

  public static TimeOffCardRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimeOffCardRowBinding bind(@NonNull View view, Object component) {
    return (TimeOffCardRowBinding)bind(component, view, R.layout.time_off_card_row);
  }
}
