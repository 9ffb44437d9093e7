package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class CodeExpiredFragmentBinding extends ViewDataBinding {
  protected CodeExpiredFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CodeExpiredFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodeExpiredFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<CodeExpiredFragmentBinding>inflateInternal(inflater, R.layout.code_expired_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CodeExpiredFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CodeExpiredFragmentBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<CodeExpiredFragmentBinding>inflateInternal(inflater, R.layout.code_expired_fragment, null, false, component);
  }

  public static CodeExpiredFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CodeExpiredFragmentBinding bind(@NonNull View view, Object component) {
    return (CodeExpiredFragmentBinding)bind(component, view, R.layout.code_expired_fragment);
  }
}
