/*
 * Declares typed view fields for one time-off totals list row: a layout, a divider, a paid badge,
 * an amount and a job code name. It also declares the static inflate and bind entry points. Every
 * entry point resolves through R.layout.timeoff_totals_list_item, so a concrete subclass
 * registered for that layout supplies the views. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). There are no bindable variables, so callers set row
 * contents directly on the exposed views.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class TimeoffTotalsListItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout ptoTotalsInformationLayout;

  @NonNull
  public final View timeOffTotalsBottomDivider;

  @NonNull
  public final AppCompatTextView timeOffTotalsPaidBadge;

  @NonNull
  public final AppCompatTextView timeoffTotalsAmountAvailable;

  @NonNull
  public final AppCompatTextView timeoffTotalsJobcodeName;

  /**
   * Receives the row's views in a fixed parameter order and stores each one in its final field.
   */
  protected TimeoffTotalsListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout ptoTotalsInformationLayout,
      View timeOffTotalsBottomDivider, AppCompatTextView timeOffTotalsPaidBadge,
      AppCompatTextView timeoffTotalsAmountAvailable, AppCompatTextView timeoffTotalsJobcodeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ptoTotalsInformationLayout = ptoTotalsInformationLayout;
    this.timeOffTotalsBottomDivider = timeOffTotalsBottomDivider;
    this.timeOffTotalsPaidBadge = timeOffTotalsPaidBadge;
    this.timeoffTotalsAmountAvailable = timeoffTotalsAmountAvailable;
    this.timeoffTotalsJobcodeName = timeoffTotalsJobcodeName;
  }

  @NonNull
  public static TimeoffTotalsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component on to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeoffTotalsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // For list rows, passing the parent with attachToRoot false gives the row correct layout
    // parameters without adding it yet.
    return ViewDataBinding.<TimeoffTotalsListItemBinding>inflateInternal(inflater, R.layout.timeoff_totals_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static TimeoffTotalsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimeoffTotalsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row gets no parent layout parameters.
    return ViewDataBinding.<TimeoffTotalsListItemBinding>inflateInternal(inflater, R.layout.timeoff_totals_list_item, null, false, component);
  }

  public static TimeoffTotalsListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimeoffTotalsListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns a binding for an existing view. The cast assumes the view came from
    // timeoff_totals_list_item.
    return (TimeoffTotalsListItemBinding)bind(component, view, R.layout.timeoff_totals_list_item);
  }
}
