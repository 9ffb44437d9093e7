/*
 * Typed binding for the onboarding progress list fragment's layout, holding its handle, title,
 * subtitle and RecyclerView, plus a bindable view-model slot. Subclasses supply the views and
 * implement setViewmodel, which is the only way mViewmodel changes. getViewmodel reads the stored
 * reference back. The inflate and bind overloads route through the layout id, using
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.onboarding.OnboardingProgressListViewModel;

public abstract class OnboardingProgressListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final RecyclerView onboadingProgressListRecyclerView;

  @NonNull
  public final TextView onboardingProgressSubtitle;

  @NonNull
  public final TextView onboardingProgressTitle;

  /**
   * Written only by the subclass's setViewmodel and read by getViewmodel. It is null until a model
   * is set.
   */
  @Bindable
  protected OnboardingProgressListViewModel mViewmodel;

  /**
   * The subclass passes the views in this parameter order, which differs from the order of their
   * ids in the layout.
   */
  protected OnboardingProgressListFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomSheetHandle, RecyclerView onboadingProgressListRecyclerView,
      TextView onboardingProgressSubtitle, TextView onboardingProgressTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetHandle = bottomSheetHandle;
    this.onboadingProgressListRecyclerView = onboadingProgressListRecyclerView;
    this.onboardingProgressSubtitle = onboardingProgressSubtitle;
    this.onboardingProgressTitle = onboardingProgressTitle;
  }

  /**
   * The subclass decides whether setting the model triggers a rebind.
   */
  public abstract void setViewmodel(@Nullable OnboardingProgressListViewModel viewmodel);

  @Nullable
  public OnboardingProgressListViewModel getViewmodel() {
    // Returns whatever setViewmodel last stored, which may be null.
    return mViewmodel;
  }

  @NonNull
  public static OnboardingProgressListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingProgressListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OnboardingProgressListFragmentBinding>inflateInternal(inflater, R.layout.onboarding_progress_list_fragment, null, false, component);
  }

  @NonNull
  public static OnboardingProgressListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OnboardingProgressListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OnboardingProgressListFragmentBinding>inflateInternal(inflater, R.layout.onboarding_progress_list_fragment, root, attachToRoot, component);
  }

  /**
   * The view has to be the root of onboarding_progress_list_fragment for the cast in the overload
   * below to succeed.
   */
  public static OnboardingProgressListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OnboardingProgressListFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (OnboardingProgressListFragmentBinding)bind(component, view, R.layout.onboarding_progress_list_fragment);
  }
}
