/*
 * Declares the typed binding for R.layout.fragment_time_tracking_integration, whose one exposed
 * view is the FrameLayout held in timeTrackingIntegrationFragmentContent. No variables are
 * declared, so the class offers only the inflate and bind factories. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated forms that take one. Those
 * forms ask ViewDataBinding to inflate the layout or to bind an existing view.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentTimeTrackingIntegrationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout timeTrackingIntegrationFragmentContent;

  /**
   * Receives the FrameLayout that the subclass has already found in the inflated tree.
   */
  protected FragmentTimeTrackingIntegrationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout timeTrackingIntegrationFragmentContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeTrackingIntegrationFragmentContent = timeTrackingIntegrationFragmentContent;
  }

  /**
   * With attachToRoot true the layout is added to root; otherwise root only supplies layout
   * parameters.
   */
  @NonNull
  public static FragmentTimeTrackingIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimeTrackingIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentTimeTrackingIntegrationBinding>inflateInternal(inflater, R.layout.fragment_time_tracking_integration, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller adds the root to a hierarchy.
   */
  @NonNull
  public static FragmentTimeTrackingIntegrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimeTrackingIntegrationBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<FragmentTimeTrackingIntegrationBinding>inflateInternal(inflater, R.layout.fragment_time_tracking_integration, null, false, component);
  }

  public static FragmentTimeTrackingIntegrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the binding that ViewDataBinding.bind returns for this layout id.
   */
  @Deprecated
  public static FragmentTimeTrackingIntegrationBinding bind(@NonNull View view, Object component) {
    return (FragmentTimeTrackingIntegrationBinding)bind(component, view, R.layout.fragment_time_tracking_integration);
  }
}
