/*
 * Declares the timesheet list filter binding: one LinearLayout view plus a bindable
 * TimesheetListFilter variable. A subclass implements setFilter to store the value and schedule a
 * rebind, while getFilter reads the stored field back. Inflate and bind overloads all resolve
 * through R.layout.timesheet_list_filter.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListFilter;

public abstract class TimesheetListFilterBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adminFilter;

  /**
   * Holds the current filter. It is written by the subclass's setFilter and read during its
   * binding pass.
   */
  @Bindable
  protected TimesheetListFilter mFilter;

  protected TimesheetListFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adminFilter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminFilter = adminFilter;
  }

  /**
   * Implementations must store the value in mFilter and trigger a rebind. Null is allowed.
   */
  public abstract void setFilter(@Nullable TimesheetListFilter Filter);

  @Nullable
  public TimesheetListFilter getFilter() {
    // Returns the last filter passed to setFilter, or null before any call.
    return mFilter;
  }

  @NonNull
  public static TimesheetListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Routes to inflateInternal with the filter layout id, so the matching concrete binding is
    // built.
    return ViewDataBinding.<TimesheetListFilterBinding>inflateInternal(inflater, R.layout.timesheet_list_filter, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetListFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetListFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TimesheetListFilterBinding>inflateInternal(inflater, R.layout.timesheet_list_filter, null, false, component);
  }

  public static TimesheetListFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimesheetListFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from timesheet_list_filter.
    return (TimesheetListFilterBinding)bind(component, view, R.layout.timesheet_list_filter);
  }
}
