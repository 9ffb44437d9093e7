/*
 * Declares the timesheet list header binding: title, total time, approval status text and a
 * separator dot inside a ConstraintLayout. It also declares a bindable TimesheetListHeader
 * variable. A subclass implements setTimesheet to store the header and rebind, and getTimesheet
 * returns the stored value. Inflate and bind overloads all resolve through
 * R.layout.timesheet_list_header.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader;

public abstract class TimesheetListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView approveSubmitted;

  @NonNull
  public final View seperatorDot;

  @NonNull
  public final ConstraintLayout timesheetHeaderContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalTimeContainer;

  /**
   * Holds the header shown by this row. It is written by setTimesheet and read during the
   * subclass's binding pass.
   */
  @Bindable
  protected TimesheetListHeader mTimesheet;

  protected TimesheetListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView approveSubmitted, View seperatorDot, ConstraintLayout timesheetHeaderContainer,
      TextView title, TextView totalTimeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.approveSubmitted = approveSubmitted;
    this.seperatorDot = seperatorDot;
    this.timesheetHeaderContainer = timesheetHeaderContainer;
    this.title = title;
    this.totalTimeContainer = totalTimeContainer;
  }

  /**
   * Implementations store the header in mTimesheet and schedule a rebind. A null header is
   * accepted.
   */
  public abstract void setTimesheet(@Nullable TimesheetListHeader Timesheet);

  @Nullable
  public TimesheetListHeader getTimesheet() {
    // Returns the last header set, or null if none has been set.
    return mTimesheet;
  }

  @NonNull
  public static TimesheetListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Routes to inflateInternal with the header layout id, so the matching concrete binding is
    // built.
    return ViewDataBinding.<TimesheetListHeaderBinding>inflateInternal(inflater, R.layout.timesheet_list_header, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent layout parameters.
    return ViewDataBinding.<TimesheetListHeaderBinding>inflateInternal(inflater, R.layout.timesheet_list_header, null, false, component);
  }

  public static TimesheetListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimesheetListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from timesheet_list_header.
    return (TimesheetListHeaderBinding)bind(component, view, R.layout.timesheet_list_header);
  }
}
