/*
 * Exposes the five views of the action_sheet_action layout as public final fields and offers
 * static factories that either inflate that layout or wrap a view already inflated from it. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.action_sheet_action, and
 * both bind overloads end in ViewDataBinding.bind. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). ActionSheetActionBindingImpl finds the concrete views in
 * the inflated hierarchy and passes them to the constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class ActionSheetActionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView actionSheetActionIcon;

  /**
   * The layout's root view; ActionSheetActionBindingImpl fills it from binding slot 0.
   */
  @NonNull
  public final ConstraintLayout actionSheetActionLayout;

  @NonNull
  public final TextView actionSheetActionSubtitle;

  @NonNull
  public final TextView actionSheetActionTitle;

  @NonNull
  public final LinearLayoutCompat actionSheetTextLayout;

  /**
   * Only stores the references, which the subclass passes already cast to these types;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActionSheetActionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView actionSheetActionIcon, ConstraintLayout actionSheetActionLayout,
      TextView actionSheetActionSubtitle, TextView actionSheetActionTitle,
      LinearLayoutCompat actionSheetTextLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionSheetActionIcon = actionSheetActionIcon;
    this.actionSheetActionLayout = actionSheetActionLayout;
    this.actionSheetActionSubtitle = actionSheetActionSubtitle;
    this.actionSheetActionTitle = actionSheetActionTitle;
    this.actionSheetTextLayout = actionSheetTextLayout;
  }

  @NonNull
  public static ActionSheetActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so callers need not; attachToRoot decides whether root
    // becomes the parent or only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActionSheetActionBinding>inflateInternal(inflater, R.layout.action_sheet_action, root, attachToRoot, component);
  }

  @NonNull
  public static ActionSheetActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActionSheetActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the inflated hierarchy comes back detached and the
    // caller must add it.
    return ViewDataBinding.<ActionSheetActionBinding>inflateInternal(inflater, R.layout.action_sheet_action, null, false, component);
  }

  public static ActionSheetActionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActionSheetActionBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view instead of inflating; the cast expects the binding made for
    // R.layout.action_sheet_action to be of this type.
    return (ActionSheetActionBinding)bind(component, view, R.layout.action_sheet_action);
  }
}
