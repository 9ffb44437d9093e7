/*
 * Declares the typed view handle for one item of the timesheet list summary action sheet. Each
 * public field is a view from the timesheet_list_summary_action_sheet_item layout, assigned once
 * in the constructor. There is no model variable, so callers set view contents directly through
 * the fields after getting an instance from an inflate or bind factory. The non-deprecated
 * factories pass DataBindingUtil's default component to their deprecated twins, and only those
 * twins name the layout id.
 */
package com.brivador.android.hammerhead.databinding;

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

import com.brivador.android.hammerhead.R;

public abstract class TimesheetListSummaryActionSheetItemBinding extends ViewDataBinding {
  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View activeBubble;

  @NonNull
  public final ImageView flagIcon;

  @NonNull
  public final ConstraintLayout jobcodeBadgeContainer;

  @NonNull
  public final TextView jobcodePaidBadge;

  @NonNull
  public final TextView jobcodeUnpaidBadge;

  @NonNull
  public final TextView parentTitle;

  @NonNull
  public final TextView timeInOut;

  @NonNull
  public final ConstraintLayout timesheetRowContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalTimeContainer;

  /**
   * Views arrive by position, so this parameter order must match the slots that the subclass
   * passes.
   */
  protected TimesheetListSummaryActionSheetItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View activeBubble, ImageView flagIcon,
      ConstraintLayout jobcodeBadgeContainer, TextView jobcodePaidBadge,
      TextView jobcodeUnpaidBadge, TextView parentTitle, TextView timeInOut,
      ConstraintLayout timesheetRowContainer, TextView title, TextView totalTimeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeBubble = activeBubble;
    this.flagIcon = flagIcon;
    this.jobcodeBadgeContainer = jobcodeBadgeContainer;
    this.jobcodePaidBadge = jobcodePaidBadge;
    this.jobcodeUnpaidBadge = jobcodeUnpaidBadge;
    this.parentTitle = parentTitle;
    this.timeInOut = timeInOut;
    this.timesheetRowContainer = timesheetRowContainer;
    this.title = title;
    this.totalTimeContainer = totalTimeContainer;
  }

  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root supplies layout params only, and the caller must add the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<TimesheetListSummaryActionSheetItemBinding>inflateInternal(inflater, R.layout.timesheet_list_summary_action_sheet_item, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the root's layout_ attributes are ignored until the caller adds
    // the view to a parent.
    return ViewDataBinding.<TimesheetListSummaryActionSheetItemBinding>inflateInternal(inflater, R.layout.timesheet_list_summary_action_sheet_item, null, false, component);
  }

  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListSummaryActionSheetItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this item layout. The cast relies on the binding looked up for
    // that layout id being this type.
    return (TimesheetListSummaryActionSheetItemBinding)bind(component, view, R.layout.timesheet_list_summary_action_sheet_item);
  }
}
