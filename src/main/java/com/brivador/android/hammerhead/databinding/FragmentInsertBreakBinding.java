/*
 * Declares a binding with 34 final view handles for the fragment_insert_break layout, plus static
 * inflate and bind entry points for it. A subclass locates the views and passes them to the
 * protected constructor, which only assigns them; nothing here reads or changes the views. Every
 * inflate overload reaches ViewDataBinding.inflateInternal with R.layout.fragment_insert_break,
 * and both bind overloads reach the inherited bind with that id. The short forms add
 * DataBindingUtil.getDefaultComponent(). Fields and constructor parameters are ordered
 * alphabetically by field name, and any subclass must pass views in that order.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentInsertBreakBinding extends ViewDataBinding {
  /**
   * imageView7 and imageView8 are both ImageView, so a subclass that passes them in swapped order
   * still compiles; only the argument order tells them apart.
   */
  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  /**
   * One of five ConstraintLayout handles, along with insertBreakOptionalDuration,
   * insertBreakStartTimeParent, insertBreakSummaryParent and insertBreakTimesheetOverview.
   */
  @NonNull
  public final ConstraintLayout insertBreakBreakSelector;

  /**
   * Typed as plain View, as are the other Div handles and the three SummaryItem handles, so only
   * View methods are available on it without a cast.
   */
  @NonNull
  public final View insertBreakBreakSelectorDiv;

  @NonNull
  public final TextView insertBreakBreakSelectorTitle;

  /**
   * The selector's title and value are adjacent TextView parameters of the same type, so their
   * order is the only thing keeping them apart.
   */
  @NonNull
  public final TextView insertBreakBreakSelectorValue;

  @NonNull
  public final ConstraintLayout insertBreakOptionalDuration;

  @NonNull
  public final ImageView insertBreakOptionalDurationChevron;

  @NonNull
  public final TextView insertBreakOptionalDurationTitle;

  @NonNull
  public final TextView insertBreakOptionalDurationValue;

  @NonNull
  public final Button insertBreakSave;

  @NonNull
  public final TextView insertBreakStartTimeLabel;

  @NonNull
  public final ConstraintLayout insertBreakStartTimeParent;

  @NonNull
  public final View insertBreakStartTimeParentDiv;

  @NonNull
  public final TextView insertBreakStartTimeValue;

  @NonNull
  public final View insertBreakSummaryDiv;

  @NonNull
  public final View insertBreakSummaryDivSmall;

  /**
   * The three SummaryItem handles are plain View, and their constructor parameters are adjacent
   * and same-typed, so their order must match the intended views exactly.
   */
  @NonNull
  public final View insertBreakSummaryItem1;

  @NonNull
  public final View insertBreakSummaryItem2;

  @NonNull
  public final View insertBreakSummaryItem3;

  @NonNull
  public final ConstraintLayout insertBreakSummaryParent;

  @NonNull
  public final View insertBreakSummaryTotalDiv;

  @NonNull
  public final TextView insertBreakSummaryTotalTitle;

  @NonNull
  public final TextView insertBreakSummaryTotalValue;

  @NonNull
  public final ConstraintLayout insertBreakTimesheetOverview;

  @NonNull
  public final View insertBreakTimesheetOverviewDiv;

  /**
   * The timesheet overview handles come as title/value TextView pairs for start, end and total,
   * plus an overall title and a divider View.
   */
  @NonNull
  public final TextView insertBreakTimesheetOverviewEndTitle;

  @NonNull
  public final TextView insertBreakTimesheetOverviewEndValue;

  @NonNull
  public final TextView insertBreakTimesheetOverviewStartTitle;

  @NonNull
  public final TextView insertBreakTimesheetOverviewStartValue;

  @NonNull
  public final TextView insertBreakTimesheetOverviewTitle;

  @NonNull
  public final TextView insertBreakTimesheetOverviewTotalTitle;

  @NonNull
  public final TextView insertBreakTimesheetOverviewTotalValue;

  /**
   * Sorted last alphabetically, so it is also the last constructor argument.
   */
  @NonNull
  public final TextView insertBreakTimesheetSummaryTitle;

  protected FragmentInsertBreakBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView7, ImageView imageView8, ConstraintLayout insertBreakBreakSelector,
      View insertBreakBreakSelectorDiv, TextView insertBreakBreakSelectorTitle,
      TextView insertBreakBreakSelectorValue, ConstraintLayout insertBreakOptionalDuration,
      ImageView insertBreakOptionalDurationChevron, TextView insertBreakOptionalDurationTitle,
      TextView insertBreakOptionalDurationValue, Button insertBreakSave,
      TextView insertBreakStartTimeLabel, ConstraintLayout insertBreakStartTimeParent,
      View insertBreakStartTimeParentDiv, TextView insertBreakStartTimeValue,
      View insertBreakSummaryDiv, View insertBreakSummaryDivSmall, View insertBreakSummaryItem1,
      View insertBreakSummaryItem2, View insertBreakSummaryItem3,
      ConstraintLayout insertBreakSummaryParent, View insertBreakSummaryTotalDiv,
      TextView insertBreakSummaryTotalTitle, TextView insertBreakSummaryTotalValue,
      ConstraintLayout insertBreakTimesheetOverview, View insertBreakTimesheetOverviewDiv,
      TextView insertBreakTimesheetOverviewEndTitle, TextView insertBreakTimesheetOverviewEndValue,
      TextView insertBreakTimesheetOverviewStartTitle,
      TextView insertBreakTimesheetOverviewStartValue, TextView insertBreakTimesheetOverviewTitle,
      TextView insertBreakTimesheetOverviewTotalTitle,
      TextView insertBreakTimesheetOverviewTotalValue, TextView insertBreakTimesheetSummaryTitle) {
    // The local field count is passed straight to ViewDataBinding, which sizes its observer
    // tracking from it.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments in field order; no view is checked or altered here.
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.insertBreakBreakSelector = insertBreakBreakSelector;
    this.insertBreakBreakSelectorDiv = insertBreakBreakSelectorDiv;
    this.insertBreakBreakSelectorTitle = insertBreakBreakSelectorTitle;
    this.insertBreakBreakSelectorValue = insertBreakBreakSelectorValue;
    this.insertBreakOptionalDuration = insertBreakOptionalDuration;
    this.insertBreakOptionalDurationChevron = insertBreakOptionalDurationChevron;
    this.insertBreakOptionalDurationTitle = insertBreakOptionalDurationTitle;
    this.insertBreakOptionalDurationValue = insertBreakOptionalDurationValue;
    this.insertBreakSave = insertBreakSave;
    this.insertBreakStartTimeLabel = insertBreakStartTimeLabel;
    this.insertBreakStartTimeParent = insertBreakStartTimeParent;
    this.insertBreakStartTimeParentDiv = insertBreakStartTimeParentDiv;
    this.insertBreakStartTimeValue = insertBreakStartTimeValue;
    this.insertBreakSummaryDiv = insertBreakSummaryDiv;
    this.insertBreakSummaryDivSmall = insertBreakSummaryDivSmall;
    this.insertBreakSummaryItem1 = insertBreakSummaryItem1;
    this.insertBreakSummaryItem2 = insertBreakSummaryItem2;
    this.insertBreakSummaryItem3 = insertBreakSummaryItem3;
    this.insertBreakSummaryParent = insertBreakSummaryParent;
    this.insertBreakSummaryTotalDiv = insertBreakSummaryTotalDiv;
    this.insertBreakSummaryTotalTitle = insertBreakSummaryTotalTitle;
    this.insertBreakSummaryTotalValue = insertBreakSummaryTotalValue;
    this.insertBreakTimesheetOverview = insertBreakTimesheetOverview;
    this.insertBreakTimesheetOverviewDiv = insertBreakTimesheetOverviewDiv;
    this.insertBreakTimesheetOverviewEndTitle = insertBreakTimesheetOverviewEndTitle;
    this.insertBreakTimesheetOverviewEndValue = insertBreakTimesheetOverviewEndValue;
    this.insertBreakTimesheetOverviewStartTitle = insertBreakTimesheetOverviewStartTitle;
    this.insertBreakTimesheetOverviewStartValue = insertBreakTimesheetOverviewStartValue;
    this.insertBreakTimesheetOverviewTitle = insertBreakTimesheetOverviewTitle;
    this.insertBreakTimesheetOverviewTotalTitle = insertBreakTimesheetOverviewTotalTitle;
    this.insertBreakTimesheetOverviewTotalValue = insertBreakTimesheetOverviewTotalValue;
    this.insertBreakTimesheetSummaryTitle = insertBreakTimesheetSummaryTitle;
  }

  @NonNull
  public static FragmentInsertBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root gives layout params and becomes the parent only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInsertBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component goes to inflateInternal unchanged; the annotation allows it to be null.
    return ViewDataBinding.<FragmentInsertBreakBinding>inflateInternal(inflater, R.layout.fragment_insert_break, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInsertBreakBinding inflate(@NonNull LayoutInflater inflater) {
    // Defaults the component and delegates to the no-parent overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInsertBreakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach: the returned root is detached, with no parent layout params.
    return ViewDataBinding.<FragmentInsertBreakBinding>inflateInternal(inflater, R.layout.fragment_insert_break, null, false, component);
  }

  public static FragmentInsertBreakBinding bind(@NonNull View view) {
    // Defaults the component before the layout-id lookup below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInsertBreakBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a general ViewDataBinding for this layout id, so the result is
    // cast to this class.
    return (FragmentInsertBreakBinding)bind(component, view, R.layout.fragment_insert_break);
  }
}
