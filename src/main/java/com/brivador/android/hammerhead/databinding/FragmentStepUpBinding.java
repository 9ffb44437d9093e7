/*
 * Holds typed references to two views of the fragment_step_up layout: an empty-state view and a
 * loading LinearLayout. The static inflate and bind overloads all resolve to the layout
 * R.layout.fragment_step_up. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentStepUpBinding extends ViewDataBinding {
  @NonNull
  public final View emptyStateLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  /**
   * Both views are set once here and are never reassigned.
   */
  protected FragmentStepUpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptyStateLayout, LinearLayout loadingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyStateLayout = emptyStateLayout;
    this.loadingLayout = loadingLayout;
  }

  @NonNull
  public static FragmentStepUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only borrows its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStepUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStepUpBinding>inflateInternal(inflater, R.layout.fragment_step_up, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStepUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent for layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStepUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStepUpBinding>inflateInternal(inflater, R.layout.fragment_step_up, null, false, component);
  }

  /**
   * Wraps an existing fragment_step_up view tree instead of inflating a new one.
   */
  public static FragmentStepUpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStepUpBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStepUpBinding)bind(component, view, R.layout.fragment_step_up);
  }
}
