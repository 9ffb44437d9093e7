/*
 * Declares the typed view handle for one timesheet list row. Each public field holds a view from
 * the timesheet_list_row layout, and mTimesheet holds the row model whose values the concrete
 * subclass writes into those views. Callers get an instance from one of the static inflate or bind
 * factories, then pass a model to setTimesheet. getTimesheet returns whatever was last set, which
 * may be null. Each non-deprecated factory forwards to a deprecated twin with DataBindingUtil's
 * default component, and only those twins name the layout id.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow;
import com.brivador.android.rtb.modules.users.UserIconView;

/**
 * Every view field is final and assigned once in the constructor. If the layout changes, the
 * constructor's parameter order must stay in step with the subclass that passes views by position.
 */
public abstract class TimesheetListRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView activeBubble;

  @NonNull
  public final ConstraintLayout badgeContainer;

  @NonNull
  public final ImageView flagIcon;

  @NonNull
  public final TextView jobcodePaidBadge;

  @NonNull
  public final TextView jobcodeUnpaidBadge;

  @NonNull
  public final TextView noTimesheet;

  @NonNull
  public final TextView parentTitle;

  @NonNull
  public final UserIconView profileImage;

  @NonNull
  public final TextView summaryApprovedSubmitted;

  @NonNull
  public final TextView summaryBreakIndicator;

  @NonNull
  public final TextView timesheetListTimesheetInTime;

  @NonNull
  public final ConstraintLayout timesheetRowContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final TextView totalTime;

  @NonNull
  public final ConstraintLayout totalTimeContainer;

  @Bindable
  protected TimesheetListRow mTimesheet;

  protected TimesheetListRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView activeBubble, ConstraintLayout badgeContainer, ImageView flagIcon,
      TextView jobcodePaidBadge, TextView jobcodeUnpaidBadge, TextView noTimesheet,
      TextView parentTitle, UserIconView profileImage, TextView summaryApprovedSubmitted,
      TextView summaryBreakIndicator, TextView timesheetListTimesheetInTime,
      ConstraintLayout timesheetRowContainer, TextView title, ConstraintLayout titleContainer,
      TextView totalTime, ConstraintLayout totalTimeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeBubble = activeBubble;
    this.badgeContainer = badgeContainer;
    this.flagIcon = flagIcon;
    this.jobcodePaidBadge = jobcodePaidBadge;
    this.jobcodeUnpaidBadge = jobcodeUnpaidBadge;
    this.noTimesheet = noTimesheet;
    this.parentTitle = parentTitle;
    this.profileImage = profileImage;
    this.summaryApprovedSubmitted = summaryApprovedSubmitted;
    this.summaryBreakIndicator = summaryBreakIndicator;
    this.timesheetListTimesheetInTime = timesheetListTimesheetInTime;
    this.timesheetRowContainer = timesheetRowContainer;
    this.title = title;
    this.titleContainer = titleContainer;
    this.totalTime = totalTime;
    this.totalTimeContainer = totalTimeContainer;
  }

  /**
   * Implementations store the model and schedule a rebind. Null is allowed, and the row then shows
   * default values.
   */
  public abstract void setTimesheet(@Nullable TimesheetListRow timesheet);

  @Nullable
  public TimesheetListRow getTimesheet() {
    return mTimesheet;
  }

  @NonNull
  public static TimesheetListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the view is inflated against root for its layout params but is not
    // added to it, so the caller must add it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimesheetListRowBinding>inflateInternal(inflater, R.layout.timesheet_list_row, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes are ignored
    // until the view is placed in a parent.
    return ViewDataBinding.<TimesheetListRowBinding>inflateInternal(inflater, R.layout.timesheet_list_row, null, false, component);
  }

  @NonNull
  public static TimesheetListRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TimesheetListRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a timesheet_list_row layout. The cast relies on the binding
    // looked up for that layout id being this type.
    return (TimesheetListRowBinding)bind(component, view, R.layout.timesheet_list_row);
  }
}
