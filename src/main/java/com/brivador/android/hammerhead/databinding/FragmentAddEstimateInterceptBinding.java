package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentAddEstimateInterceptBinding extends ViewDataBinding {
  protected FragmentAddEstimateInterceptBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentAddEstimateInterceptBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEstimateInterceptBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentAddEstimateInterceptBinding>inflateInternal(inflater, R.layout.fragment_add_estimate_intercept, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddEstimateInterceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddEstimateInterceptBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<FragmentAddEstimateInterceptBinding>inflateInternal(inflater, R.layout.fragment_add_estimate_intercept, null, false, component);
  }

  public static FragmentAddEstimateInterceptBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddEstimateInterceptBinding bind(@NonNull View view, Object component) {
    return (FragmentAddEstimateInterceptBinding)bind(component, view, R.layout.fragment_add_estimate_intercept);
  }
}
