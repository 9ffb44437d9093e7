/*
 * Declares the money screen's binding: eighteen views exposed as final fields. They include
 * compose hosts, progress bars, state views, containers and a nested binding for the included
 * view-all-paychecks layout. The constructor only stores what the subclass passes in. Every static
 * inflate and bind overload resolves to fragment_money_native, using the default binding component
 * when none is given. moneyViewAllPaychecks is itself a binding rather than a view, so the
 * included layout's views and rebinds are reached through it.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.intuit.workforcecommons.compose.AppComposeView;
import com.brivador.android.hammerhead.R;

public abstract class FragmentMoneyNativeBinding extends ViewDataBinding {
  public final AppComposeView clairEnrollmentComposeView;

  public final View emptyState;

  public final ConstraintLayout moneyFragmentBase;

  public final NestedScrollView moneyFragmentContentScrollView;

  public final MaterialCardView moneyLatestPaycheckCardView;

  public final LinearLayout moneyLatestPaycheckContainer;

  public final TextView moneyLatestPaycheckHeaderTitle;

  public final LinearLayout moneyPaychecksChartContainer;

  public final ProgressBar moneyPayrollAgentLoadingBar;

  public final ConstraintLayout moneyPayrollAgentLoadingContainer;

  public final ProgressBar moneyProgressBar;

  public final View moneyResumeSelfSetupState;

  public final TextView moneyTurboTaxBypHeader;

  /**
   * Holds the included layout's binding, not its root view. Code that needs the included views
   * reaches them through this object's own fields.
   */
  public final FragmentViewAllPaychecksNativeBinding moneyViewAllPaychecks;

  public final AppComposeView noInternetState;

  public final AppComposeView payrollAgentDisabledCardContainer;

  public final AppComposeView postNotificationFTUCardCompose;

  public final LinearLayout turboTaxPromotionCardContainer;

  /**
   * The parameter order here fixes the order in which the subclass must pass its cast slots. Two
   * neighbouring parameters of the same type could be swapped without a compile error.
   */
  protected FragmentMoneyNativeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppComposeView clairEnrollmentComposeView, View emptyState,
      ConstraintLayout moneyFragmentBase, NestedScrollView moneyFragmentContentScrollView,
      MaterialCardView moneyLatestPaycheckCardView, LinearLayout moneyLatestPaycheckContainer,
      TextView moneyLatestPaycheckHeaderTitle, LinearLayout moneyPaychecksChartContainer,
      ProgressBar moneyPayrollAgentLoadingBar, ConstraintLayout moneyPayrollAgentLoadingContainer,
      ProgressBar moneyProgressBar, View moneyResumeSelfSetupState, TextView moneyTurboTaxBypHeader,
      FragmentViewAllPaychecksNativeBinding moneyViewAllPaychecks, AppComposeView noInternetState,
      AppComposeView payrollAgentDisabledCardContainer, AppComposeView postNotificationFTUCardCompose,
      LinearLayout turboTaxPromotionCardContainer) {
    // The local field count tells the base class how many observable slots to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.clairEnrollmentComposeView = clairEnrollmentComposeView;
    this.emptyState = emptyState;
    this.moneyFragmentBase = moneyFragmentBase;
    this.moneyFragmentContentScrollView = moneyFragmentContentScrollView;
    this.moneyLatestPaycheckCardView = moneyLatestPaycheckCardView;
    this.moneyLatestPaycheckContainer = moneyLatestPaycheckContainer;
    this.moneyLatestPaycheckHeaderTitle = moneyLatestPaycheckHeaderTitle;
    this.moneyPaychecksChartContainer = moneyPaychecksChartContainer;
    this.moneyPayrollAgentLoadingBar = moneyPayrollAgentLoadingBar;
    this.moneyPayrollAgentLoadingContainer = moneyPayrollAgentLoadingContainer;
    this.moneyProgressBar = moneyProgressBar;
    this.moneyResumeSelfSetupState = moneyResumeSelfSetupState;
    this.moneyTurboTaxBypHeader = moneyTurboTaxBypHeader;
    this.moneyViewAllPaychecks = moneyViewAllPaychecks;
    this.noInternetState = noInternetState;
    this.payrollAgentDisabledCardContainer = payrollAgentDisabledCardContainer;
    this.postNotificationFTUCardCompose = postNotificationFTUCardCompose;
    this.turboTaxPromotionCardContainer = turboTaxPromotionCardContainer;
  }

  @NonNull
  public static FragmentMoneyNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component so most callers supply only the inflater, the parent
    // and the attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMoneyNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to it, typed by
    // the explicit type argument.
    return ViewDataBinding.<FragmentMoneyNativeBinding>inflateInternal(inflater, R.layout.fragment_money_native, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoneyNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMoneyNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the tree detached, without layout params from
    // any parent.
    return ViewDataBinding.<FragmentMoneyNativeBinding>inflateInternal(inflater, R.layout.fragment_money_native, null, false, component);
  }

  public static FragmentMoneyNativeBinding bind(@NonNull View view) {
    // Binding an existing view uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoneyNativeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's general result for fragment_money_native to this type.
    return (FragmentMoneyNativeBinding)bind(component, view, R.layout.fragment_money_native);
  }
}
