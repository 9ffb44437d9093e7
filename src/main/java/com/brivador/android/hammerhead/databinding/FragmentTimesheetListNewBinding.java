/*
 * Holds typed references to the views of the timesheet list layout and a bindable view model slot,
 * and offers static factories that either inflate that layout or attach to a view that is already
 * inflated. Every factory ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * layout id fragment_timesheet_list_new. The library uses that id to build the concrete subclass,
 * which hands the looked-up views to the protected constructor. Callers read the public view
 * fields directly once the binding exists, and they change the view model only through the
 * abstract setter.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.chipview.ChipView;
import com.brivador.android.rtb.modules.trackTime.list.TimesheetListViewModel;

public abstract class FragmentTimesheetListNewBinding extends ViewDataBinding {
  @NonNull
  public final View emptyState;

  @NonNull
  public final ChipView timesheetFilterChipview;

  @NonNull
  public final HorizontalScrollView timesheetFilterScrollview;

  @NonNull
  public final SwipeRefreshLayout timesheetListContainer;

  @NonNull
  public final RecyclerView timesheetListRecyclerView;

  @Bindable
  protected TimesheetListViewModel mViewModel;

  /**
   * The subclass casts the view arguments from the layout's id map and passes them by position.
   * Each is stored once in a final field, so a view reference cannot be swapped after
   * construction.
   */
  protected FragmentTimesheetListNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View emptyState, ChipView timesheetFilterChipview, HorizontalScrollView timesheetFilterScrollview,
      SwipeRefreshLayout timesheetListContainer, RecyclerView timesheetListRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyState = emptyState;
    this.timesheetFilterChipview = timesheetFilterChipview;
    this.timesheetFilterScrollview = timesheetFilterScrollview;
    this.timesheetListContainer = timesheetListContainer;
    this.timesheetListRecyclerView = timesheetListRecyclerView;
  }

  /**
   * Left abstract so the concrete binding decides whether storing a model also marks anything
   * dirty or requests a rebind.
   */
  public abstract void setViewModel(@Nullable TimesheetListViewModel viewModel);

  @Nullable
  public TimesheetListViewModel getViewModel() {
    // Returns whatever the last setViewModel call stored, or null if no call has been made yet.
    return mViewModel;
  }

  @NonNull
  public static FragmentTimesheetListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default binding component, so callers that never configured one
    // still reach the four-argument path.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout params for the inflated tree, which is
    // not added to it. With true, the tree is added to root as a child.
    return ViewDataBinding.<FragmentTimesheetListNewBinding>inflateInternal(inflater, R.layout.fragment_timesheet_list_new, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimesheetListNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimesheetListNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and without attaching, so the returned root has no parent layout
    // params until the caller places it.
    return ViewDataBinding.<FragmentTimesheetListNewBinding>inflateInternal(inflater, R.layout.fragment_timesheet_list_new, null, false, component);
  }

  public static FragmentTimesheetListNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimesheetListNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base-type result of ViewDataBinding.bind. The layout id tells the
    // library which binding class to build around view.
    return (FragmentTimesheetListNewBinding)bind(component, view, R.layout.fragment_timesheet_list_new);
  }
}
