/*
 * Declares typed handles for the views of the fragment_paycheck_trends layout. The layout has
 * three state areas: a data area with one bar chart, a loading bar chart, an empty-state text, and
 * an error area with an icon, a title and a retry text. The same inflate and bind entry points as
 * the other layout bindings lead to a concrete subclass that fills these fields from the mapped
 * view tree. Unlike the paycheck binding, it has no public field for the root view.
 */
package com.intuit.payroll.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.R;
import com.intuit.payroll.ui.views.TrendsBarChartView;

public abstract class FragmentPaycheckTrendsBinding extends ViewDataBinding {
  /**
   * One of two TrendsBarChartView fields. This one comes from the trends_bar_chart id.
   */
  @NonNull
  public final TrendsBarChartView trendsBarChart;

  @NonNull
  public final ConstraintLayout trendsDataState;

  @NonNull
  public final TextView trendsEmptyStateText;

  @NonNull
  public final ImageView trendsErrorIcon;

  @NonNull
  public final TextView trendsErrorRetry;

  @NonNull
  public final ConstraintLayout trendsErrorState;

  @NonNull
  public final TextView trendsErrorTitle;

  /**
   * A second chart, separate from trendsBarChart, taken from the trends_loading_bar_chart id.
   */
  @NonNull
  public final TrendsBarChartView trendsLoadingBarChart;

  /**
   * Parameters arrive in alphabetical field order, not in the order the views appear in the
   * layout.
   */
  protected FragmentPaycheckTrendsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TrendsBarChartView trendsBarChart, ConstraintLayout trendsDataState,
      TextView trendsEmptyStateText, ImageView trendsErrorIcon, TextView trendsErrorRetry,
      ConstraintLayout trendsErrorState, TextView trendsErrorTitle,
      TrendsBarChartView trendsLoadingBarChart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.trendsBarChart = trendsBarChart;
    this.trendsDataState = trendsDataState;
    this.trendsEmptyStateText = trendsEmptyStateText;
    this.trendsErrorIcon = trendsErrorIcon;
    this.trendsErrorRetry = trendsErrorRetry;
    this.trendsErrorState = trendsErrorState;
    this.trendsErrorTitle = trendsErrorTitle;
    this.trendsLoadingBarChart = trendsLoadingBarChart;
  }

  @NonNull
  public static FragmentPaycheckTrendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls back to the default DataBindingComponent, which is null unless the app set one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentPaycheckTrendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is detached and its layout_ attributes are not
    // applied.
    return ViewDataBinding.<FragmentPaycheckTrendsBinding>inflateInternal(inflater, R.layout.fragment_paycheck_trends, null, false, component);
  }

  @NonNull
  public static FragmentPaycheckTrendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Three-argument form for callers that supply a container. It adds the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentPaycheckTrendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The parent supplies LayoutParams for the root. The root is attached to it only when
    // attachToParent is true.
    return ViewDataBinding.<FragmentPaycheckTrendsBinding>inflateInternal(inflater, R.layout.fragment_paycheck_trends, parent, attachToParent, component);
  }

  public static FragmentPaycheckTrendsBinding bind(@NonNull View view) {
    // Wraps views that already exist instead of inflating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentPaycheckTrendsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is created for the given view.
    return (FragmentPaycheckTrendsBinding)bind(component, view, R.layout.fragment_paycheck_trends);
  }
}
