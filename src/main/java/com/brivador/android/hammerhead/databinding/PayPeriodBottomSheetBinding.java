/*
 * Abstract base for the pay_period_bottom_sheet layout binding: it exposes eleven views, among
 * them a toolbar, a close button, a RecyclerView and a text input with its layout. A concrete
 * subclass finds the views and passes them to the constructor. Callers get an instance only
 * through the static inflate and bind overloads, which all resolve to ViewDataBinding calls with
 * this layout's resource id. The overloads without a component argument use DataBindingUtil's
 * default component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brivador.android.hammerhead.R;

public abstract class PayPeriodBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheet;

  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final View bottomSheetHandleTarget;

  @NonNull
  public final AppCompatButton payPeriodBottomSheetClose;

  @NonNull
  public final Toolbar payPeriodBottomSheetToolbar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * In PayPeriodBottomSheetBindingImpl this view comes from slot 1 of the mapped array.
   */
  @NonNull
  public final ConstraintLayout reusableBottomSheetConstraintLayout;

  /**
   * In PayPeriodBottomSheetBindingImpl this is slot 0 of the mapped array, the view the layout
   * inflates as its root.
   */
  @NonNull
  public final CoordinatorLayout reusableBottomSheetLayout;

  @NonNull
  public final TextInputEditText textInput;

  @NonNull
  public final TextInputLayout titleTexInputLayout;

  @NonNull
  public final View topOfBottomSheet;

  /**
   * Each view is found before this runs. The parameters follow the field order, so the subclass
   * must pass them in exactly this sequence.
   */
  protected PayPeriodBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSheet, View bottomSheetHandle, View bottomSheetHandleTarget,
      AppCompatButton payPeriodBottomSheetClose, Toolbar payPeriodBottomSheetToolbar,
      RecyclerView recyclerView, ConstraintLayout reusableBottomSheetConstraintLayout,
      CoordinatorLayout reusableBottomSheetLayout, TextInputEditText textInput,
      TextInputLayout titleTexInputLayout, View topOfBottomSheet) {
    // The local field count sizes the base class's table of observed fields. The subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetHandleTarget = bottomSheetHandleTarget;
    this.payPeriodBottomSheetClose = payPeriodBottomSheetClose;
    this.payPeriodBottomSheetToolbar = payPeriodBottomSheetToolbar;
    this.recyclerView = recyclerView;
    this.reusableBottomSheetConstraintLayout = reusableBottomSheetConstraintLayout;
    this.reusableBottomSheetLayout = reusableBottomSheetLayout;
    this.textInput = textInput;
    this.titleTexInputLayout = titleTexInputLayout;
    this.topOfBottomSheet = topOfBottomSheet;
  }

  @NonNull
  public static PayPeriodBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers pass only the inflater, the parent and the attach
    // flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PayPeriodBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root supplies layout params only, and the returned binding's
    // root must be added by the caller.
    return ViewDataBinding.<PayPeriodBottomSheetBinding>inflateInternal(inflater, R.layout.pay_period_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static PayPeriodBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Variant without a parent. It still uses the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PayPeriodBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the root view gets no parent layout params.
    return ViewDataBinding.<PayPeriodBottomSheetBinding>inflateInternal(inflater, R.layout.pay_period_bottom_sheet, null, false, component);
  }

  public static PayPeriodBottomSheetBinding bind(@NonNull View view) {
    // Wraps an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PayPeriodBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the given view under this layout's id. The cast assumes the view came from
    // pay_period_bottom_sheet.
    return (PayPeriodBottomSheetBinding)bind(component, view, R.layout.pay_period_bottom_sheet);
  }
}
