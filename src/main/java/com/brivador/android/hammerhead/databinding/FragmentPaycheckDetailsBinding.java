/*
 * Holds final references to four views of the paycheck details layout: an empty-state view, the
 * content container, a no-internet view and a progress bar. It also offers static factories that
 * create or attach the binding. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.fragment_paycheck_details. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and the two bind overloads wrap an already inflated view
 * the same way. Being abstract, the class is instantiated through a subclass that supplies the
 * views via the protected constructor.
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

public abstract class FragmentPaycheckDetailsBinding extends ViewDataBinding {
  @NonNull
  public final View payrollPaycheckDetailsAalEmptyState;

  @NonNull
  public final LinearLayout payrollPaycheckDetailsContainer;

  @NonNull
  public final AppComposeView payrollPaycheckDetailsNoInternetState;

  @NonNull
  public final ProgressBar payrollPaycheckDetailsProgressBar;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The four views arrive already looked up and
   * are stored once.
   */
  protected FragmentPaycheckDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View payrollPaycheckDetailsAalEmptyState, LinearLayout payrollPaycheckDetailsContainer,
      AppComposeView payrollPaycheckDetailsNoInternetState, ProgressBar payrollPaycheckDetailsProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.payrollPaycheckDetailsAalEmptyState = payrollPaycheckDetailsAalEmptyState;
    this.payrollPaycheckDetailsContainer = payrollPaycheckDetailsContainer;
    this.payrollPaycheckDetailsNoInternetState = payrollPaycheckDetailsNoInternetState;
    this.payrollPaycheckDetailsProgressBar = payrollPaycheckDetailsProgressBar;
  }

  @NonNull
  public static FragmentPaycheckDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, the new view is added to root only when attachToRoot is true. A null
    // root gives no parent layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPaycheckDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPaycheckDetailsBinding>inflateInternal(inflater, R.layout.fragment_paycheck_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPaycheckDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPaycheckDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the inflated view detached. The caller must add it to a
    // hierarchy.
    return ViewDataBinding.<FragmentPaycheckDetailsBinding>inflateInternal(inflater, R.layout.fragment_paycheck_details, null, false, component);
  }

  public static FragmentPaycheckDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static FragmentPaycheckDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from the paycheck details layout, so the binding found for it
    // is of this type.
    return (FragmentPaycheckDetailsBinding)bind(component, view, R.layout.fragment_paycheck_details);
  }
}
