/*
 * Holds typed references to the nine views of the alert_classic_sign_in_layout resource: three
 * FormField inputs, a title and an error text, text views named as sign-in and cancel buttons, a
 * progress bar and the input container. The inflate overloads build a fresh view tree and the bind
 * overloads wrap one that already exists. Both route through ViewDataBinding, which creates the
 * concrete subclass; that subclass hands each view to the protected constructor, and callers then
 * use the public final fields instead of looking views up by id.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.qbdsandroid.uicomponents.formfield.FormField;
import com.brivador.android.hammerhead.R;

/**
 * The concrete AlertClassicSignInLayoutBindingImpl fills these fields from the views it maps out
 * of the layout, and each field is assigned once in the constructor.
 */
public abstract class AlertClassicSignInLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertClassicSignInCancelButton;

  @NonNull
  public final FormField alertClassicSignInClient;

  @NonNull
  public final TextView alertClassicSignInError;

  @NonNull
  public final LinearLayout alertClassicSignInInputLayout;

  @NonNull
  public final FormField alertClassicSignInPassword;

  @NonNull
  public final ProgressBar alertClassicSignInProgressBar;

  @NonNull
  public final TextView alertClassicSignInSignInButton;

  @NonNull
  public final TextView alertClassicSignInTitle;

  @NonNull
  public final FormField alertClassicSignInUsername;

  /**
   * _localFieldCount is how many observable fields the subclass watches. The view arguments come
   * in alphabetical order of field name, not layout order, so a caller must match them by
   * position.
   */
  protected AlertClassicSignInLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertClassicSignInCancelButton, FormField alertClassicSignInClient,
      TextView alertClassicSignInError, LinearLayout alertClassicSignInInputLayout,
      FormField alertClassicSignInPassword, ProgressBar alertClassicSignInProgressBar,
      TextView alertClassicSignInSignInButton, TextView alertClassicSignInTitle,
      FormField alertClassicSignInUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertClassicSignInCancelButton = alertClassicSignInCancelButton;
    this.alertClassicSignInClient = alertClassicSignInClient;
    this.alertClassicSignInError = alertClassicSignInError;
    this.alertClassicSignInInputLayout = alertClassicSignInInputLayout;
    this.alertClassicSignInPassword = alertClassicSignInPassword;
    this.alertClassicSignInProgressBar = alertClassicSignInProgressBar;
    this.alertClassicSignInSignInButton = alertClassicSignInSignInButton;
    this.alertClassicSignInTitle = alertClassicSignInTitle;
    this.alertClassicSignInUsername = alertClassicSignInUsername;
  }

  @NonNull
  public static AlertClassicSignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's app-wide default component, which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertClassicSignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null it supplies layout params for the new tree, and attachToRoot true also
    // adds the tree to root as a child.
    return ViewDataBinding.<AlertClassicSignInLayoutBinding>inflateInternal(inflater, R.layout.alert_classic_sign_in_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AlertClassicSignInLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AlertClassicSignInLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree stays detached and the caller must add
    // binding.getRoot() to a parent.
    return ViewDataBinding.<AlertClassicSignInLayoutBinding>inflateInternal(inflater, R.layout.alert_classic_sign_in_layout, null, false, component);
  }

  public static AlertClassicSignInLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertClassicSignInLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id lets the library pick the binding class for this layout before the result is
    // cast to this type.
    return (AlertClassicSignInLayoutBinding)bind(component, view, R.layout.alert_classic_sign_in_layout);
  }
}
