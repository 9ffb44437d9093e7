/*
 * Declares the binding for simple_overview_card. It exposes five views and a bindable
 * SimpleOverviewViewModel variable held in mVm. setVm is left to the concrete subclass, which
 * stores the model and schedules a rebind. getVm returns the last model set, or null. The static
 * factories follow the usual pattern: each overload without a component passes DataBindingUtil's
 * default component, and the component-taking overload inflates or binds
 * R.layout.simple_overview_card.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.overview.SimpleOverviewViewModel;

public abstract class SimpleOverviewCardBinding extends ViewDataBinding {
  public final Button onboardingCardButton;

  public final MaterialTextView onboardingCardDescriptionTextview;

  public final View onboardingCardDivider;

  public final AppCompatImageView onboardingCardImageview;

  public final MaterialTextView onboardingCardTitleTextview;

  @Bindable
  protected SimpleOverviewViewModel mVm;

  /**
   * The subclass passes 4 for _localFieldCount, one slot for each LiveData it observes on the
   * model.
   */
  protected SimpleOverviewCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button onboardingCardButton, MaterialTextView onboardingCardDescriptionTextview,
      View onboardingCardDivider, AppCompatImageView onboardingCardImageview,
      MaterialTextView onboardingCardTitleTextview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingCardButton = onboardingCardButton;
    this.onboardingCardDescriptionTextview = onboardingCardDescriptionTextview;
    this.onboardingCardDivider = onboardingCardDivider;
    this.onboardingCardImageview = onboardingCardImageview;
    this.onboardingCardTitleTextview = onboardingCardTitleTextview;
  }

  /**
   * Implementations must store the model and schedule a rebind, because views are only refreshed
   * when bindings run.
   */
  public abstract void setVm(@Nullable SimpleOverviewViewModel vm);

  @Nullable
  public SimpleOverviewViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static SimpleOverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleOverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This returns the concrete subclass built for this layout's root view.
    return ViewDataBinding.<SimpleOverviewCardBinding>inflateInternal(inflater, R.layout.simple_overview_card, root, attachToRoot, component);
  }

  @NonNull
  public static SimpleOverviewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleOverviewCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent with attachToRoot false leaves the root detached, without parent layout
    // parameters.
    return ViewDataBinding.<SimpleOverviewCardBinding>inflateInternal(inflater, R.layout.simple_overview_card, null, false, component);
  }

  public static SimpleOverviewCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SimpleOverviewCardBinding bind(@NonNull View view, @Nullable Object component) {
    // view should be the root of an inflated simple_overview_card, because the lookup uses that
    // layout id.
    return (SimpleOverviewCardBinding)bind(component, view, R.layout.simple_overview_card);
  }
}
