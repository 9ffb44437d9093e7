/*
 * Declares the typed view fields and the factory methods for the item_ftu_goal layout: a title
 * text view and a selection image button. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and the bind overloads map an existing view
 * through the same id. The result is cast to this type, so callers get the two views as public
 * final fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class ItemFtuGoalBinding extends ViewDataBinding {
  @NonNull
  public final TextView ftuItemTitle;

  @NonNull
  public final ImageButton selectionButton;

  /**
   * _localFieldCount tells the base class how many observable slots the binding tracks.
   */
  protected ItemFtuGoalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ftuItemTitle, ImageButton selectionButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ftuItemTitle = ftuItemTitle;
    this.selectionButton = selectionButton;
  }

  @NonNull
  public static ItemFtuGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFtuGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFtuGoalBinding>inflateInternal(inflater, R.layout.item_ftu_goal, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFtuGoalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFtuGoalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is left unattached and gets no layout params from a
    // parent.
    return ViewDataBinding.<ItemFtuGoalBinding>inflateInternal(inflater, R.layout.item_ftu_goal, null, false, component);
  }

  public static ItemFtuGoalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFtuGoalBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must come from item_ftu_goal for the cast to this type to succeed.
    return (ItemFtuGoalBinding)bind(component, view, R.layout.item_ftu_goal);
  }
}
