/*
 * Gives typed, non-null access to each named view of the pay_period_fragment layout: the
 * week-start and payroll frequency inputs, each with its ConstraintLayout wrapper, the calendar
 * icons, the save and contact texts, the empty view, the progress bar and the bottom sheet
 * container. A concrete subclass finds these views in the inflated tree and hands them to the
 * protected constructor, which stores them once in final fields. Callers get an instance only
 * through the static inflate or bind factories, which route to inflateInternal or the base bind
 * with the same layout id. There are no bindable variables, so the fields are the whole public
 * surface.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.settings.payroll.UnsupportedSettingsLayout;

public abstract class PayPeriodFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout bottomSheetContainer;

  @NonNull
  public final AppCompatTextView contactUs;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View emptyView;

  @NonNull
  public final AppCompatImageView fourWeekCal;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Each TextInputEditText field here has a matching ConstraintLayout field with a Layout suffix
   * that wraps it; show or hide the wrapper rather than the field alone if the whole row should
   * change.
   */
  @NonNull
  public final TextInputEditText optionOne;

  @NonNull
  public final ConstraintLayout optionOneLayout;

  @NonNull
  public final TextInputEditText optionTwo;

  @NonNull
  public final ConstraintLayout optionTwoLayout;

  @NonNull
  public final ProgressBar payPeriodFragmentProgress;

  @NonNull
  public final LinearLayout payPeriodLayout;

  /**
   * Uses a custom view class from the settings payroll module, so the layout must declare that
   * exact type or the subclass cast fails at inflation.
   */
  @NonNull
  public final UnsupportedSettingsLayout payPeriodUnsupportedSettingsFragment;

  @NonNull
  public final TextInputEditText payrollEveryTwoWeeks;

  @NonNull
  public final ConstraintLayout payrollEveryTwoWeeksLayout;

  @NonNull
  public final TextInputEditText payrollFourWeeks;

  @NonNull
  public final ConstraintLayout payrollFourWeeksLayout;

  @NonNull
  public final TextInputEditText payrollFrequency;

  @NonNull
  public final ConstraintLayout payrollFrequencyLayout;

  @NonNull
  public final TextInputEditText payrollMonthly;

  @NonNull
  public final ConstraintLayout payrollMonthlyLayout;

  @NonNull
  public final AppCompatTextView payrollSaveButton;

  @NonNull
  public final TextInputEditText payrollWeekly;

  @NonNull
  public final ConstraintLayout payrollWeeklyLayout;

  @NonNull
  public final AppCompatImageView twoWeekCal;

  @NonNull
  public final TextInputEditText weekStartDay;

  @NonNull
  public final ConstraintLayout weekStartDayLayout;

  @NonNull
  public final AppCompatImageView weeklyCal;

  /**
   * The parameters follow the alphabetical order of the field names, and the subclass passes its
   * bindings array slots in exactly that order; adding, removing or renaming a view shifts every
   * later argument, so both sides must change together or a cast will fail.
   */
  protected PayPeriodFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bottomSheetContainer, AppCompatTextView contactUs, View emptyView,
      AppCompatImageView fourWeekCal, NestedScrollView nestedScrollView,
      TextInputEditText optionOne, ConstraintLayout optionOneLayout, TextInputEditText optionTwo,
      ConstraintLayout optionTwoLayout, ProgressBar payPeriodFragmentProgress,
      LinearLayout payPeriodLayout, UnsupportedSettingsLayout payPeriodUnsupportedSettingsFragment,
      TextInputEditText payrollEveryTwoWeeks, ConstraintLayout payrollEveryTwoWeeksLayout,
      TextInputEditText payrollFourWeeks, ConstraintLayout payrollFourWeeksLayout,
      TextInputEditText payrollFrequency, ConstraintLayout payrollFrequencyLayout,
      TextInputEditText payrollMonthly, ConstraintLayout payrollMonthlyLayout,
      AppCompatTextView payrollSaveButton, TextInputEditText payrollWeekly,
      ConstraintLayout payrollWeeklyLayout, AppCompatImageView twoWeekCal,
      TextInputEditText weekStartDay, ConstraintLayout weekStartDayLayout,
      AppCompatImageView weeklyCal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetContainer = bottomSheetContainer;
    this.contactUs = contactUs;
    this.emptyView = emptyView;
    this.fourWeekCal = fourWeekCal;
    this.nestedScrollView = nestedScrollView;
    this.optionOne = optionOne;
    this.optionOneLayout = optionOneLayout;
    this.optionTwo = optionTwo;
    this.optionTwoLayout = optionTwoLayout;
    this.payPeriodFragmentProgress = payPeriodFragmentProgress;
    this.payPeriodLayout = payPeriodLayout;
    this.payPeriodUnsupportedSettingsFragment = payPeriodUnsupportedSettingsFragment;
    this.payrollEveryTwoWeeks = payrollEveryTwoWeeks;
    this.payrollEveryTwoWeeksLayout = payrollEveryTwoWeeksLayout;
    this.payrollFourWeeks = payrollFourWeeks;
    this.payrollFourWeeksLayout = payrollFourWeeksLayout;
    this.payrollFrequency = payrollFrequency;
    this.payrollFrequencyLayout = payrollFrequencyLayout;
    this.payrollMonthly = payrollMonthly;
    this.payrollMonthlyLayout = payrollMonthlyLayout;
    this.payrollSaveButton = payrollSaveButton;
    this.payrollWeekly = payrollWeekly;
    this.payrollWeeklyLayout = payrollWeeklyLayout;
    this.twoWeekCal = twoWeekCal;
    this.weekStartDay = weekStartDay;
    this.weekStartDayLayout = weekStartDayLayout;
    this.weeklyCal = weeklyCal;
  }

  /**
   * Uses the default binding component; the view is added to root only when attachToRoot is true,
   * otherwise root only supplies layout params.
   */
  @NonNull
  public static PayPeriodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayPeriodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PayPeriodFragmentBinding>inflateInternal(inflater, R.layout.pay_period_fragment, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view is left unattached and without parent layout params.
   */
  @NonNull
  public static PayPeriodFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PayPeriodFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PayPeriodFragmentBinding>inflateInternal(inflater, R.layout.pay_period_fragment, null, false, component);
  }

  /**
   * The view must be the root of a pay_period_fragment inflation for the base bind, which is keyed
   * by that layout id, to return this type.
   */
  public static PayPeriodFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PayPeriodFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (PayPeriodFragmentBinding)bind(component, view, R.layout.pay_period_fragment);
  }
}
