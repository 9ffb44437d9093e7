/*
 * Gives typed access to a row layout of the clock-out bottom sheet: three text views and a pin
 * image, fixed at construction. Instances come from inflating bottomsheet_modify_clockout_row,
 * with or without a parent, or from binding a view already inflated from it. Each overload without
 * a component argument forwards DataBindingUtil's default component to a deprecated overload.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class BottomsheetModifyClockoutRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView modifyClockoutBottomsheeTimeExited;

  @NonNull
  public final TextView modifyClockoutBottomsheetExitedLocation;

  @NonNull
  public final TextView modifyClockoutBottomsheetJobcodeName;

  @NonNull
  public final ImageView modifyClockoutJobPin;

  /**
   * The three TextView parameters share a type, so their order must match what the subclass
   * passes; a swap compiles but routes text to the wrong view.
   */
  protected BottomsheetModifyClockoutRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView modifyClockoutBottomsheeTimeExited,
      TextView modifyClockoutBottomsheetExitedLocation,
      TextView modifyClockoutBottomsheetJobcodeName, ImageView modifyClockoutJobPin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modifyClockoutBottomsheeTimeExited = modifyClockoutBottomsheeTimeExited;
    this.modifyClockoutBottomsheetExitedLocation = modifyClockoutBottomsheetExitedLocation;
    this.modifyClockoutBottomsheetJobcodeName = modifyClockoutBottomsheetJobcodeName;
    this.modifyClockoutJobPin = modifyClockoutJobPin;
  }

  @NonNull
  public static BottomsheetModifyClockoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetModifyClockoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row gets layout parameters from root but is not added to it,
    // which leaves adding the row to the caller.
    return ViewDataBinding.<BottomsheetModifyClockoutRowBinding>inflateInternal(inflater, R.layout.bottomsheet_modify_clockout_row, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetModifyClockoutRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetModifyClockoutRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the row's root layout attributes have no container to resolve against.
    return ViewDataBinding.<BottomsheetModifyClockoutRowBinding>inflateInternal(inflater, R.layout.bottomsheet_modify_clockout_row, null, false, component);
  }

  public static BottomsheetModifyClockoutRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomsheetModifyClockoutRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from bottomsheet_modify_clockout_row.
    return (BottomsheetModifyClockoutRowBinding)bind(component, view, R.layout.bottomsheet_modify_clockout_row);
  }
}
