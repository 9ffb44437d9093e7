/*
 * Holds typed references to the five views of the alert_dev_tools_password_layout resource: a
 * title, an error text, a FormField input, and two text views named as show and cancel buttons.
 * Static inflate overloads create the view tree and bind overloads wrap an existing one. All of
 * them hand off to ViewDataBinding, which calls the protected constructor to fill the fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.uicomponents.formfield.FormField;
import com.brivador.android.hammerhead.R;

public abstract class AlertDevToolsPasswordLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertDevToolsKeyCancelButton;

  @NonNull
  public final TextView alertDevToolsKeyError;

  @NonNull
  public final FormField alertDevToolsKeyInput;

  @NonNull
  public final TextView alertDevToolsKeyShowButton;

  @NonNull
  public final TextView alertDevToolsKeyTitle;

  /**
   * Only subclasses call this, and the five views arrive in alphabetical order of field name.
   */
  protected AlertDevToolsPasswordLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertDevToolsKeyCancelButton,
      TextView alertDevToolsKeyError, FormField alertDevToolsKeyInput,
      TextView alertDevToolsKeyShowButton, TextView alertDevToolsKeyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertDevToolsKeyCancelButton = alertDevToolsKeyCancelButton;
    this.alertDevToolsKeyError = alertDevToolsKeyError;
    this.alertDevToolsKeyInput = alertDevToolsKeyInput;
    this.alertDevToolsKeyShowButton = alertDevToolsKeyShowButton;
    this.alertDevToolsKeyTitle = alertDevToolsKeyTitle;
  }

  @NonNull
  public static AlertDevToolsPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless one was set
    // app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDevToolsPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root, the inflated tree takes layout params from it; attachToRoot decides
    // whether the tree is also added as a child.
    return ViewDataBinding.<AlertDevToolsPasswordLayoutBinding>inflateInternal(inflater, R.layout.alert_dev_tools_password_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AlertDevToolsPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDevToolsPasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attach is false, so the returned root has no parent until the caller
    // adds it.
    return ViewDataBinding.<AlertDevToolsPasswordLayoutBinding>inflateInternal(inflater, R.layout.alert_dev_tools_password_layout, null, false, component);
  }

  public static AlertDevToolsPasswordLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDevToolsPasswordLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view already inflated from alert_dev_tools_password_layout, which the layout id
    // passed here identifies.
    return (AlertDevToolsPasswordLayoutBinding)bind(component, view, R.layout.alert_dev_tools_password_layout);
  }
}
