/*
 * Exposes the check-mark image and the text view of the pay_period_bottom_sheet_list_item layout
 * as fields, and offers factories that either inflate that layout or wrap a view already inflated
 * from it. Every inflate overload ends in ViewDataBinding.inflateInternal and every bind overload
 * in the base bind, each with this same layout id, so the overloads differ only in the binding
 * component and in how a parent is used.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class PayPeriodBottomSheetListItemBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView selectedCheck;

  @NonNull
  public final AppCompatTextView textView;

  /**
   * The subclass passes in views it has already located in the inflated tree, and _localFieldCount
   * sizes the base class's table of observed fields.
   */
  protected PayPeriodBottomSheetListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView selectedCheck, AppCompatTextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.selectedCheck = selectedCheck;
    this.textView = textView;
  }

  /**
   * Uses the default binding component; root supplies the layout params, and the new view is added
   * to root only when attachToRoot is true.
   */
  @NonNull
  public static PayPeriodBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayPeriodBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PayPeriodBottomSheetListItemBinding>inflateInternal(inflater, R.layout.pay_period_bottom_sheet_list_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout params and is not attached
   * anywhere.
   */
  @NonNull
  public static PayPeriodBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayPeriodBottomSheetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PayPeriodBottomSheetListItemBinding>inflateInternal(inflater, R.layout.pay_period_bottom_sheet_list_item, null, false, component);
  }

  /**
   * The view passed in should be the root of a pay_period_bottom_sheet_list_item inflation,
   * because the base bind is keyed by that layout id.
   */
  public static PayPeriodBottomSheetListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PayPeriodBottomSheetListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PayPeriodBottomSheetListItemBinding)bind(component, view, R.layout.pay_period_bottom_sheet_list_item);
  }
}
