/*
 * Declares typed handles for the views of the fragment_latest_paycheck_native layout and the
 * static ways to obtain them. The inflate overloads turn the layout resource into views through
 * ViewDataBinding.inflateInternal, and bind wraps a view tree that already exists. Both routes end
 * in a concrete subclass whose constructor fills the public final fields, one per view with an id,
 * so callers read the fields instead of searching the tree. The fields cover a title, a pay
 * period, net pay and hours worked values with their titles, an insight row with a direction
 * image, empty and error cards, a divider, a progress bar and a view-details button.
 */
package com.intuit.payroll.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.intuit.payroll.R;

public abstract class FragmentLatestPaycheckNativeBinding extends ViewDataBinding {
  /**
   * The layout's root. The concrete subclass fills it from slot 0 of its mapped views array, which
   * holds the root view.
   */
  @NonNull
  public final ConstraintLayout latestPaycheckBase;

  @NonNull
  public final ConstraintLayout latestPaycheckContainer;

  @NonNull
  public final View latestPaycheckDivider;

  @NonNull
  public final View latestPaycheckEmptyCard;

  @NonNull
  public final View latestPaycheckErrorCard;

  @NonNull
  public final ConstraintLayout latestPaycheckHeroValuesGroup;

  @NonNull
  public final ConstraintLayout latestPaycheckHoursWorkedGroup;

  @NonNull
  public final TextView latestPaycheckHoursWorkedTitle;

  @NonNull
  public final TextView latestPaycheckHoursWorkedValue;

  @NonNull
  public final AppCompatImageView latestPaycheckInsightDirection;

  @NonNull
  public final ConstraintLayout latestPaycheckInsightGroup;

  @NonNull
  public final TextView latestPaycheckInsightText;

  @NonNull
  public final ConstraintLayout latestPaycheckNetPayGroup;

  @NonNull
  public final TextView latestPaycheckNetPayTitle;

  @NonNull
  public final TextView latestPaycheckNetPayValue;

  @NonNull
  public final TextView latestPaycheckPayPeriod;

  @NonNull
  public final ProgressBar latestPaycheckProgressBar;

  @NonNull
  public final TextView latestPaycheckTitle;

  @NonNull
  public final Button latestPaycheckViewDetails;

  /**
   * Receives each view already cast to its type. _localFieldCount is the number of observable
   * fields the binding listens to, and the concrete subclass passes 0.
   */
  protected FragmentLatestPaycheckNativeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout latestPaycheckBase,
      ConstraintLayout latestPaycheckContainer, View latestPaycheckDivider,
      View latestPaycheckEmptyCard, View latestPaycheckErrorCard,
      ConstraintLayout latestPaycheckHeroValuesGroup,
      ConstraintLayout latestPaycheckHoursWorkedGroup, TextView latestPaycheckHoursWorkedTitle,
      TextView latestPaycheckHoursWorkedValue, AppCompatImageView latestPaycheckInsightDirection,
      ConstraintLayout latestPaycheckInsightGroup, TextView latestPaycheckInsightText,
      ConstraintLayout latestPaycheckNetPayGroup, TextView latestPaycheckNetPayTitle,
      TextView latestPaycheckNetPayValue, TextView latestPaycheckPayPeriod,
      ProgressBar latestPaycheckProgressBar, TextView latestPaycheckTitle,
      Button latestPaycheckViewDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.latestPaycheckBase = latestPaycheckBase;
    this.latestPaycheckContainer = latestPaycheckContainer;
    this.latestPaycheckDivider = latestPaycheckDivider;
    this.latestPaycheckEmptyCard = latestPaycheckEmptyCard;
    this.latestPaycheckErrorCard = latestPaycheckErrorCard;
    this.latestPaycheckHeroValuesGroup = latestPaycheckHeroValuesGroup;
    this.latestPaycheckHoursWorkedGroup = latestPaycheckHoursWorkedGroup;
    this.latestPaycheckHoursWorkedTitle = latestPaycheckHoursWorkedTitle;
    this.latestPaycheckHoursWorkedValue = latestPaycheckHoursWorkedValue;
    this.latestPaycheckInsightDirection = latestPaycheckInsightDirection;
    this.latestPaycheckInsightGroup = latestPaycheckInsightGroup;
    this.latestPaycheckInsightText = latestPaycheckInsightText;
    this.latestPaycheckNetPayGroup = latestPaycheckNetPayGroup;
    this.latestPaycheckNetPayTitle = latestPaycheckNetPayTitle;
    this.latestPaycheckNetPayValue = latestPaycheckNetPayValue;
    this.latestPaycheckPayPeriod = latestPaycheckPayPeriod;
    this.latestPaycheckProgressBar = latestPaycheckProgressBar;
    this.latestPaycheckTitle = latestPaycheckTitle;
    this.latestPaycheckViewDetails = latestPaycheckViewDetails;
  }

  /**
   * Uses the app-wide default DataBindingComponent, which is null unless one was set through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static FragmentLatestPaycheckNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentLatestPaycheckNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToParent false. The root's layout_ attributes are
    // therefore not turned into LayoutParams, and the caller must add the root to a container.
    return ViewDataBinding.<FragmentLatestPaycheckNativeBinding>inflateInternal(inflater, R.layout.fragment_latest_paycheck_native, null, false, component);
  }

  @NonNull
  public static FragmentLatestPaycheckNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form, with the default component filled in.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentLatestPaycheckNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the inflated root is added to parent. A non-null parent with
    // false still lets the root get LayoutParams of the parent's type without being attached.
    return ViewDataBinding.<FragmentLatestPaycheckNativeBinding>inflateInternal(inflater, R.layout.fragment_latest_paycheck_native, parent, attachToParent, component);
  }

  /**
   * Wraps a view tree that was already inflated from this layout, and reuses those views rather
   * than creating new ones.
   */
  public static FragmentLatestPaycheckNativeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentLatestPaycheckNativeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the data binding library which binding class to build for the view. The
    // cast relies on the view coming from fragment_latest_paycheck_native.
    return (FragmentLatestPaycheckNativeBinding)bind(component, view, R.layout.fragment_latest_paycheck_native);
  }
}
