/*
 * Holds the two views of the action_sheet layout, a LinearLayout and a title TextView, and offers
 * inflate and bind factories keyed to R.layout.action_sheet. The public overloads supply
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated ones that take an explicit
 * component. Those deprecated overloads call ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class ActionSheetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionSheetLayout;

  @NonNull
  public final TextView title;

  /**
   * Stores the views handed in by the concrete subclass; neither reference is checked for null
   * here.
   */
  protected ActionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout actionSheetLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionSheetLayout = actionSheetLayout;
    this.title = title;
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.action_sheet under root and returns it cast to this binding type.
    return ViewDataBinding.<ActionSheetBinding>inflateInternal(inflater, R.layout.action_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToRoot false, so the returned hierarchy is detached.
    return ViewDataBinding.<ActionSheetBinding>inflateInternal(inflater, R.layout.action_sheet, null, false, component);
  }

  public static ActionSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from R.layout.action_sheet instead of creating a new one.
    return (ActionSheetBinding)bind(component, view, R.layout.action_sheet);
  }
}
