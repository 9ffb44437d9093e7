/*
 * Declares the binding for the estimates form layout. It holds final references to the submit
 * button and the task-name and total-hours input layouts, which a subclass constructor hands in.
 * Static inflate and bind factories pass R.layout.fragment_estimates_form to
 * ViewDataBinding.inflateInternal or bind, fall back to the default DataBindingComponent when none
 * is given, and cast the result to this type.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.brivador.android.hammerhead.R;

public abstract class FragmentEstimatesFormBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton fragmentEstimatesFormSubmit;

  @NonNull
  public final TextInputLayout fragmentEstimatesFormTaskName;

  @NonNull
  public final TextInputLayout fragmentEstimatesFormTotalHours;

  /**
   * _localFieldCount sets how many observer slots the base class reserves. The views arrive
   * already found in the inflated tree and are stored as given.
   */
  protected FragmentEstimatesFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton fragmentEstimatesFormSubmit, TextInputLayout fragmentEstimatesFormTaskName,
      TextInputLayout fragmentEstimatesFormTotalHours) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentEstimatesFormSubmit = fragmentEstimatesFormSubmit;
    this.fragmentEstimatesFormTaskName = fragmentEstimatesFormTaskName;
    this.fragmentEstimatesFormTotalHours = fragmentEstimatesFormTotalHours;
  }

  /**
   * The parent supplies layout params, and attachToRoot decides whether the new view is added to
   * it.
   */
  @NonNull
  public static FragmentEstimatesFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEstimatesFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEstimatesFormBinding>inflateInternal(inflater, R.layout.fragment_estimates_form, root, attachToRoot, component);
  }

  /**
   * With no parent, root layout params are not resolved and the view comes back detached.
   */
  @NonNull
  public static FragmentEstimatesFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEstimatesFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEstimatesFormBinding>inflateInternal(inflater, R.layout.fragment_estimates_form, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FragmentEstimatesFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEstimatesFormBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEstimatesFormBinding)bind(component, view, R.layout.fragment_estimates_form);
  }
}
