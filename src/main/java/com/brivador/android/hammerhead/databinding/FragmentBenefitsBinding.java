/*
 * Holds the two views of fragment_benefits, a NestedScrollView and a LinearLayout, and offers
 * static ways to inflate that layout or to bind a view already inflated from it. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which
 * all reach inflateInternal or the base bind with the same layout id. No bindable variable is
 * declared, so these view references are the only state.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentBenefitsBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView benefitsContentScrollView;

  @NonNull
  public final LinearLayout benefitsFragmentContainer;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve; the views are
   * stored as given.
   */
  protected FragmentBenefitsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView benefitsContentScrollView, LinearLayout benefitsFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.benefitsContentScrollView = benefitsContentScrollView;
    this.benefitsFragmentContainer = benefitsFragmentContainer;
  }

  @NonNull
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is still used to build the inflated view's layout params
    // from its parent.
    return ViewDataBinding.<FragmentBenefitsBinding>inflateInternal(inflater, R.layout.fragment_benefits, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the layout's root is inflated detached and gets
    // no layout params from a container.
    return ViewDataBinding.<FragmentBenefitsBinding>inflateInternal(inflater, R.layout.fragment_benefits, null, false, component);
  }

  public static FragmentBenefitsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBenefitsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from fragment_benefits; a view from another
    // layout can yield a binding of a different type.
    return (FragmentBenefitsBinding)bind(component, view, R.layout.fragment_benefits);
  }
}
