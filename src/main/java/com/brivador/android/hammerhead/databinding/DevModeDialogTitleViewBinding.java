package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class DevModeDialogTitleViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText devModeEnvAlertBrivadorUrl;

  @NonNull
  public final android.widget.TextView devModeEnvAlertTitle;

  @NonNull
  public final android.widget.TextView devModeEnvBrivadorUrlMessage;

  protected DevModeDialogTitleViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText devModeEnvAlertBrivadorUrl,
      android.widget.TextView devModeEnvAlertTitle,
      android.widget.TextView devModeEnvBrivadorUrlMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devModeEnvAlertBrivadorUrl = devModeEnvAlertBrivadorUrl;
    this.devModeEnvAlertTitle = devModeEnvAlertTitle;
    this.devModeEnvBrivadorUrlMessage = devModeEnvBrivadorUrlMessage;
  }

  @NonNull
  public static DevModeDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevModeDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<DevModeDialogTitleViewBinding>inflateInternal(inflater, R.layout.dev_mode_dialog_title_view, root, attachToRoot, component);
  }

  @NonNull
  public static DevModeDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DevModeDialogTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<DevModeDialogTitleViewBinding>inflateInternal(inflater, R.layout.dev_mode_dialog_title_view, null, false, component);
  }

  public static DevModeDialogTitleViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DevModeDialogTitleViewBinding bind(@NonNull View view, Object component) {
    return (DevModeDialogTitleViewBinding)bind(component, view, R.layout.dev_mode_dialog_title_view);
  }
}
