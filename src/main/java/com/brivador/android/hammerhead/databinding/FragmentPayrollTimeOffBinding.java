/*
 * Exposes the time-off screen's views (an empty-state view, a progress bar, a no-internet view and
 * the main container) as final fields, plus static inflate and bind factories. The convenience
 * overloads fill in DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads
 * that take an explicit component. Those call ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_payroll_time_off.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.workforcecommons.compose.AppComposeView;
import com.brivador.android.hammerhead.R;

public abstract class FragmentPayrollTimeOffBinding extends ViewDataBinding {
  @NonNull
  public final View emptyState;

  @NonNull
  public final ProgressBar moneyProgressBar;

  @NonNull
  public final AppComposeView noInternetState;

  @NonNull
  public final LinearLayout payrollTimeOffContainer;

  protected FragmentPayrollTimeOffBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View emptyState, ProgressBar moneyProgressBar,
      AppComposeView noInternetState, LinearLayout payrollTimeOffContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.moneyProgressBar = moneyProgressBar;
    this.noInternetState = noInternetState;
    this.payrollTimeOffContainer = payrollTimeOffContainer;
  }

  @NonNull
  public static FragmentPayrollTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, keeping the parent and attach choice from the
    // caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPayrollTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPayrollTimeOffBinding>inflateInternal(inflater, R.layout.fragment_payroll_time_off, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayrollTimeOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces an unattached view with no parent, like passing null and false to the
    // three-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPayrollTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPayrollTimeOffBinding>inflateInternal(inflater, R.layout.fragment_payroll_time_off, null, false, component);
  }

  public static FragmentPayrollTimeOffBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static FragmentPayrollTimeOffBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for an existing view of this layout. The cast holds only if
    // that view was inflated from fragment_payroll_time_off.
    return (FragmentPayrollTimeOffBinding)bind(component, view, R.layout.fragment_payroll_time_off);
  }
}
