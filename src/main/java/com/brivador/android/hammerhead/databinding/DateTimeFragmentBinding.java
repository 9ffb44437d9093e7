package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class DateTimeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView dateTimeFragmentDate;

  @NonNull
  public final android.widget.TextView dateTimeFragmentTime;

  @NonNull
  public final android.widget.TextView dateTimeFragmentTimeText;

  @Bindable
  protected com.brivador.android.rtb.components.time.DateTimeViewModel mVm;

  protected DateTimeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView dateTimeFragmentDate,
      android.widget.TextView dateTimeFragmentTime,
      android.widget.TextView dateTimeFragmentTimeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateTimeFragmentDate = dateTimeFragmentDate;
    this.dateTimeFragmentTime = dateTimeFragmentTime;
    this.dateTimeFragmentTimeText = dateTimeFragmentTimeText;
  }

  public abstract void setVm(@Nullable com.brivador.android.rtb.components.time.DateTimeViewModel vm);

  @Nullable
  public com.brivador.android.rtb.components.time.DateTimeViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static DateTimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<DateTimeFragmentBinding>inflateInternal(inflater, R.layout.date_time_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DateTimeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DateTimeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<DateTimeFragmentBinding>inflateInternal(inflater, R.layout.date_time_fragment, null, false, component);
  }

  public static DateTimeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DateTimeFragmentBinding bind(@NonNull View view, Object component) {
    return (DateTimeFragmentBinding)bind(component, view, R.layout.date_time_fragment);
  }
}
