package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class DefaultUserIconBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView defaultUserIconImageInitials;

  @NonNull
  public final android.widget.ImageView userIconImageView;

  protected DefaultUserIconBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView defaultUserIconImageInitials,
      android.widget.ImageView userIconImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.defaultUserIconImageInitials = defaultUserIconImageInitials;
    this.userIconImageView = userIconImageView;
  }

  @NonNull
  public static DefaultUserIconBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultUserIconBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<DefaultUserIconBinding>inflateInternal(inflater, R.layout.default_user_icon, root, attachToRoot, component);
  }

  @NonNull
  public static DefaultUserIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DefaultUserIconBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<DefaultUserIconBinding>inflateInternal(inflater, R.layout.default_user_icon, null, false, component);
  }

  public static DefaultUserIconBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DefaultUserIconBinding bind(@NonNull View view, Object component) {
    return (DefaultUserIconBinding)bind(component, view, R.layout.default_user_icon);
  }
}
