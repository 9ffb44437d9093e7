/*
 * Holds direct references to the views of one timesheet_map_location_item row: three ImageViews,
 * two TextViews and two plain Views. It is obtained either by inflating that layout or by binding
 * to a view already inflated from it. Every inflate and bind overload ends up in one of the two
 * deprecated overloads that take an explicit binding component, and the other overloads pass
 * DataBindingUtil's default component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class TimesheetMapLocationItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView timesheetMapFlagHelp;

  @NonNull
  public final View timesheetMapLocationLine;

  @NonNull
  public final View timesheetMapLocationLineNote;

  @NonNull
  public final TextView timesheetMapLocationLineTime;

  @NonNull
  public final TextView timesheetMapLocationNote;

  @NonNull
  public final ImageView timesheetMapLocationNoteIcon;

  @NonNull
  public final ImageView timesheetMapLocationPoint;

  protected TimesheetMapLocationItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView timesheetMapFlagHelp, View timesheetMapLocationLine,
      View timesheetMapLocationLineNote, TextView timesheetMapLocationLineTime,
      TextView timesheetMapLocationNote, ImageView timesheetMapLocationNoteIcon,
      ImageView timesheetMapLocationPoint) {
    // The superclass receives the root view and the count of observable local fields it must
    // track; the view fields are assigned afterwards and, being final, never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.timesheetMapFlagHelp = timesheetMapFlagHelp;
    this.timesheetMapLocationLine = timesheetMapLocationLine;
    this.timesheetMapLocationLineNote = timesheetMapLocationLineNote;
    this.timesheetMapLocationLineTime = timesheetMapLocationLineTime;
    this.timesheetMapLocationNote = timesheetMapLocationNote;
    this.timesheetMapLocationNoteIcon = timesheetMapLocationNoteIcon;
    this.timesheetMapLocationPoint = timesheetMapLocationPoint;
  }

  @NonNull
  public static TimesheetMapLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the process-wide default component, which is null unless one has been
    // registered through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimesheetMapLocationItemBinding>inflateInternal(inflater, R.layout.timesheet_map_location_item, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetMapLocationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the XML layout parameters of the root are not
    // resolved against any container, and the caller must add the returned root view itself.
    return ViewDataBinding.<TimesheetMapLocationItemBinding>inflateInternal(inflater, R.layout.timesheet_map_location_item, null, false, component);
  }

  public static TimesheetMapLocationItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimesheetMapLocationItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a timesheet_map_location_item layout; the library's bind result
    // is cast to this type.
    return (TimesheetMapLocationItemBinding)bind(component, view, R.layout.timesheet_map_location_item);
  }
}
