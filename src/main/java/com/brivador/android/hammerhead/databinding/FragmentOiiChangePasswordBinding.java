/*
 * Exposes the progress bar and WebView from the fragment_oii_change_password layout. The inflate
 * overloads create that view tree and bind wraps an existing one; both hand the layout id to
 * ViewDataBinding, which selects the concrete subclass that assigns the two fields. The overloads
 * without a component argument delegate using DataBindingUtil's default component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentOiiChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar oiiChangePasswordProgressBar;

  @NonNull
  public final WebView oiiChangePasswordWebView;

  /**
   * The progress bar comes before the WebView, matching the alphabetical order of the field names.
   * Subclasses must keep that order.
   */
  protected FragmentOiiChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar oiiChangePasswordProgressBar,
      WebView oiiChangePasswordWebView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.oiiChangePasswordProgressBar = oiiChangePasswordProgressBar;
    this.oiiChangePasswordWebView = oiiChangePasswordWebView;
  }

  /**
   * With attachToRoot true the inflated tree is added to root; otherwise root only provides layout
   * parameters.
   */
  @NonNull
  public static FragmentOiiChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOiiChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOiiChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_oii_change_password, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the caller must attach the returned root view.
   */
  @NonNull
  public static FragmentOiiChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOiiChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOiiChangePasswordBinding>inflateInternal(inflater, R.layout.fragment_oii_change_password, null, false, component);
  }

  /**
   * The view must be from fragment_oii_change_password for the cast in the overload below to
   * succeed.
   */
  public static FragmentOiiChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOiiChangePasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentOiiChangePasswordBinding)bind(component, view, R.layout.fragment_oii_change_password);
  }
}
