/*
 * Exposes the views of flags_timesheet_fragment together with one bindable Boolean, useNewLayout,
 * which a subclass turns into view state. Callers create the binding through inflate or bind and
 * then call setUseNewLayout. The subclass stores the value in mUseNewLayout, marks it dirty and
 * schedules a rebind, and getUseNewLayout reads the stored value back. The Boolean is boxed, so
 * null is a valid state and must be handled wherever it is read.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.brivador.android.hammerhead.R;

public abstract class FlagsTimesheetFragmentBinding extends ViewDataBinding {
  /**
   * Protected so the subclass can write it directly; it stays null until setUseNewLayout is first
   * called.
   */
  @Bindable
  protected Boolean mUseNewLayout;

  public final ConstraintLayout flagsTimesheetLayout;

  public final TextView timesheetFlagsFragmentLabel;

  public final FlexboxLayout timesheetFlagsFragmentTypeFlexBox;

  public final TextView timesheetFlagsLocationNote;

  public final ImageView timesheetFlagsLocationNoteIcon;

  protected FlagsTimesheetFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout flagsTimesheetLayout,
      TextView timesheetFlagsFragmentLabel, FlexboxLayout timesheetFlagsFragmentTypeFlexBox,
      TextView timesheetFlagsLocationNote, ImageView timesheetFlagsLocationNoteIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flagsTimesheetLayout = flagsTimesheetLayout;
    this.timesheetFlagsFragmentLabel = timesheetFlagsFragmentLabel;
    this.timesheetFlagsFragmentTypeFlexBox = timesheetFlagsFragmentTypeFlexBox;
    this.timesheetFlagsLocationNote = timesheetFlagsLocationNote;
    this.timesheetFlagsLocationNoteIcon = timesheetFlagsLocationNoteIcon;
  }

  /**
   * Abstract because the subclass must also flag the change and request a rebind; assigning
   * mUseNewLayout alone would not update any view.
   */
  public abstract void setUseNewLayout(Boolean useNewLayout);

  /**
   * Returns the last value set, possibly null, not the visibility applied to the views.
   */
  public Boolean getUseNewLayout() {
    return mUseNewLayout;
  }

  public static FlagsTimesheetFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FlagsTimesheetFragmentBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<FlagsTimesheetFragmentBinding>inflateInternal(inflater, R.layout.flags_timesheet_fragment, root, attachToRoot, component);
  }

  public static FlagsTimesheetFragmentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and never attaches, so the caller must add binding.getRoot() to a
   * container itself.
   */
  @Deprecated
  public static FlagsTimesheetFragmentBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FlagsTimesheetFragmentBinding>inflateInternal(inflater, R.layout.flags_timesheet_fragment, null, false, component);
  }

  public static FlagsTimesheetFragmentBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FlagsTimesheetFragmentBinding bind(View view, Object component) {
    return (FlagsTimesheetFragmentBinding)bind(component, view, R.layout.flags_timesheet_fragment);
  }
}
