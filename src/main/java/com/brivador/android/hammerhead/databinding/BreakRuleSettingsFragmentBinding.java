/*
 * Binds the break-rule settings screen. A scroll container with a list, an empty-state view, a
 * footer text, a progress bar and a separator are held as final fields, and a break-rule settings
 * view model can be attached as a binding variable. Instances come from inflating
 * break_rule_settings_fragment or from binding a view inflated from it. Overloads without a
 * component argument forward DataBindingUtil's default component to deprecated overloads. A
 * concrete subclass provides the views through the constructor and implements setViewModel.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.breaks.BreakRuleSettingsViewModel;

public abstract class BreakRuleSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView breakRuleSettingsContent;

  /**
   * Typed as a plain View, so callers can toggle its visibility but need a cast for anything more
   * specific.
   */
  @NonNull
  public final View breakRuleSettingsEmptyState;

  @NonNull
  public final AppCompatTextView breakRuleSettingsFooter;

  /**
   * This class sets no adapter, and a RecyclerView without one shows no items.
   */
  @NonNull
  public final RecyclerView breakRuleSettingsRecyclerView;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final View viewSeparator;

  /**
   * Protected and bindable so the subclass's setViewModel can store it; it stays null until that
   * call.
   */
  @Bindable
  protected BreakRuleSettingsViewModel mViewModel;

  /**
   * Two parameters share the View type, so the subclass must pass views in exactly this order or
   * the wrong view lands in a field.
   */
  protected BreakRuleSettingsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollView breakRuleSettingsContent,
      View breakRuleSettingsEmptyState, AppCompatTextView breakRuleSettingsFooter,
      RecyclerView breakRuleSettingsRecyclerView, ProgressBar progressIndicator,
      View viewSeparator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.breakRuleSettingsContent = breakRuleSettingsContent;
    this.breakRuleSettingsEmptyState = breakRuleSettingsEmptyState;
    this.breakRuleSettingsFooter = breakRuleSettingsFooter;
    this.breakRuleSettingsRecyclerView = breakRuleSettingsRecyclerView;
    this.progressIndicator = progressIndicator;
    this.viewSeparator = viewSeparator;
  }

  @NonNull
  public static BreakRuleSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BreakRuleSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates break_rule_settings_fragment; attachToRoot decides whether the result is also added
    // to root.
    return ViewDataBinding.<BreakRuleSettingsFragmentBinding>inflateInternal(inflater, R.layout.break_rule_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BreakRuleSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BreakRuleSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root is detached and has no parent layout parameters.
    return ViewDataBinding.<BreakRuleSettingsFragmentBinding>inflateInternal(inflater, R.layout.break_rule_settings_fragment, null, false, component);
  }

  public static BreakRuleSettingsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BreakRuleSettingsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from break_rule_settings_fragment.
    return (BreakRuleSettingsFragmentBinding)bind(component, view, R.layout.break_rule_settings_fragment);
  }

  @Nullable
  public BreakRuleSettingsViewModel getViewModel() {
    // Returns whatever setViewModel last stored, or null if it was never called.
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable BreakRuleSettingsViewModel viewModel);
}
