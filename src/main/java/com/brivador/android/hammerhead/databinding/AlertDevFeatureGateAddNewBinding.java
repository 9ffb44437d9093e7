/*
 * Holds typed references to the five views of the alert_dev_feature_gate_add_new layout: a title,
 * a message, an error text, a SwitchCompat and a FormField input. It also provides static inflate
 * and bind factories. Inflate builds a new tree and bind wraps an existing one, and both go
 * through ViewDataBinding, which supplies the concrete instance whose constructor fills these
 * fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.uicomponents.formfield.FormField;
import com.brivador.android.hammerhead.R;

public abstract class AlertDevFeatureGateAddNewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView devFeatureGateAddNewError;

  @NonNull
  public final AppCompatTextView devFeatureGateAddNewMessage;

  @NonNull
  public final SwitchCompat devFeatureGateAddNewSwitch;

  @NonNull
  public final AppCompatTextView devFeatureGateAddNewTitle;

  @NonNull
  public final FormField devFeatureGateNewEditText;

  /**
   * The parameters are ordered alphabetically by field name, and each is stored once into a final
   * field.
   */
  protected AlertDevFeatureGateAddNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView devFeatureGateAddNewError,
      AppCompatTextView devFeatureGateAddNewMessage, SwitchCompat devFeatureGateAddNewSwitch,
      AppCompatTextView devFeatureGateAddNewTitle, FormField devFeatureGateNewEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.devFeatureGateAddNewError = devFeatureGateAddNewError;
    this.devFeatureGateAddNewMessage = devFeatureGateAddNewMessage;
    this.devFeatureGateAddNewSwitch = devFeatureGateAddNewSwitch;
    this.devFeatureGateAddNewTitle = devFeatureGateAddNewTitle;
    this.devFeatureGateNewEditText = devFeatureGateNewEditText;
  }

  @NonNull
  public static AlertDevFeatureGateAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless the app installed
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDevFeatureGateAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params for the new tree; when attachToRoot is true, root also becomes
    // its parent.
    return ViewDataBinding.<AlertDevFeatureGateAddNewBinding>inflateInternal(inflater, R.layout.alert_dev_feature_gate_add_new, root, attachToRoot, component);
  }

  @NonNull
  public static AlertDevFeatureGateAddNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertDevFeatureGateAddNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach binding.getRoot() wherever the alert is
    // shown.
    return ViewDataBinding.<AlertDevFeatureGateAddNewBinding>inflateInternal(inflater, R.layout.alert_dev_feature_gate_add_new, null, false, component);
  }

  public static AlertDevFeatureGateAddNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertDevFeatureGateAddNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from alert_dev_feature_gate_add_new, the layout id passed here, and
    // casts the library's result to this type.
    return (AlertDevFeatureGateAddNewBinding)bind(component, view, R.layout.alert_dev_feature_gate_add_new);
  }
}
