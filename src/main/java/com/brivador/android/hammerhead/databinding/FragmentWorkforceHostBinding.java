/*
 * Gives typed access to the views of fragment_workforce_host: a FrameLayout container, a
 * ProgressBar inside its own FrameLayout wrapper, and a view named workforceHostResumeSelfSetup.
 * Callers either inflate the layout, where every overload ends in inflateInternal with
 * fragment_workforce_host, or bind a view tree that already exists through ViewDataBinding.bind.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent(). Both paths
 * therefore reach the same code, with a component that may be null.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentWorkforceHostBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout workforceHostContainer;

  @NonNull
  public final ProgressBar workforceHostProgressBar;

  @NonNull
  public final FrameLayout workforceHostProgressBarWrapper;

  @NonNull
  public final View workforceHostResumeSelfSetup;

  protected FragmentWorkforceHostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout workforceHostContainer, ProgressBar workforceHostProgressBar,
      FrameLayout workforceHostProgressBarWrapper, View workforceHostResumeSelfSetup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.workforceHostContainer = workforceHostContainer;
    this.workforceHostProgressBar = workforceHostProgressBar;
    this.workforceHostProgressBarWrapper = workforceHostProgressBarWrapper;
    this.workforceHostResumeSelfSetup = workforceHostResumeSelfSetup;
  }

  @NonNull
  public static FragmentWorkforceHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters, and a null root gives none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkforceHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkforceHostBinding>inflateInternal(inflater, R.layout.fragment_workforce_host, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkforceHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkforceHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWorkforceHostBinding>inflateInternal(inflater, R.layout.fragment_workforce_host, null, false, component);
  }

  /**
   * Use this when the view was already inflated elsewhere, such as by a fragment, instead of
   * inflating a second copy.
   */
  public static FragmentWorkforceHostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkforceHostBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view tree having come from fragment_workforce_host.
    return (FragmentWorkforceHostBinding)bind(component, view, R.layout.fragment_workforce_host);
  }
}
