/*
 * Gives typed access to each view in the timesheet map card layout, plus a bindable view model
 * slot. The static inflate and bind methods create an instance either by inflating that layout or
 * by wrapping an already inflated view. Overloads without a component argument pass the default
 * binding component to the deprecated overloads that take one. getModel only reads mModel, and
 * this class never writes it, so setting it is left to the concrete setModel.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2;

public abstract class TimesheetMapCardBinding extends ViewDataBinding {
  @NonNull
  public final Button locationStatusButton;

  @NonNull
  public final ConstraintLayout locationStatusLayout;

  @NonNull
  public final TextView locationStatusText;

  @NonNull
  public final MapView mapCard;

  @NonNull
  public final ProgressBar mapGatheringLocationProgress;

  @NonNull
  public final TextView mapJobName;

  @NonNull
  public final AppCompatTextView mapLocationTitle;

  @NonNull
  public final ImageButton mapReplay;

  @NonNull
  public final TextView mapTimesheetDuration;

  @NonNull
  public final ImageView mapTimesheetOnTheClock;

  @NonNull
  public final TextView mapTimesheetTime;

  @NonNull
  public final ConstraintLayout timesheetMapCardLayout;

  /**
   * Holds the current view model. It stays null until a subclass assigns it, so callers of
   * getModel must handle null.
   */
  @Bindable
  protected TimesheetMapViewModelV2 mModel;

  /**
   * Each view reference is assigned exactly once here, so the public fields never change after
   * construction.
   */
  protected TimesheetMapCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button locationStatusButton, ConstraintLayout locationStatusLayout,
      TextView locationStatusText, MapView mapCard, ProgressBar mapGatheringLocationProgress,
      TextView mapJobName, AppCompatTextView mapLocationTitle, ImageButton mapReplay,
      TextView mapTimesheetDuration, ImageView mapTimesheetOnTheClock, TextView mapTimesheetTime,
      ConstraintLayout timesheetMapCardLayout) {
    // The base constructor receives the root view and the count of observed local fields before
    // any view field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.locationStatusButton = locationStatusButton;
    this.locationStatusLayout = locationStatusLayout;
    this.locationStatusText = locationStatusText;
    this.mapCard = mapCard;
    this.mapGatheringLocationProgress = mapGatheringLocationProgress;
    this.mapJobName = mapJobName;
    this.mapLocationTitle = mapLocationTitle;
    this.mapReplay = mapReplay;
    this.mapTimesheetDuration = mapTimesheetDuration;
    this.mapTimesheetOnTheClock = mapTimesheetOnTheClock;
    this.mapTimesheetTime = mapTimesheetTime;
    this.timesheetMapCardLayout = timesheetMapCardLayout;
  }

  /**
   * Left abstract so the concrete binding can store the model and refresh the bound views.
   */
  public abstract void setModel(@Nullable TimesheetMapViewModelV2 model);

  @Nullable
  public TimesheetMapViewModelV2 getModel() {
    // Returns null when no model has been set or when setModel was given null.
    return mModel;
  }

  @NonNull
  public static TimesheetMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated layout is added to root as a
    // child.
    return ViewDataBinding.<TimesheetMapCardBinding>inflateInternal(inflater, R.layout.timesheet_map_card, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetMapCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent and nothing is attached, so the caller must add the returned root view
    // somewhere itself.
    return ViewDataBinding.<TimesheetMapCardBinding>inflateInternal(inflater, R.layout.timesheet_map_card, null, false, component);
  }

  public static TimesheetMapCardBinding bind(@NonNull View view) {
    // Wraps a view that already shows the timesheet map card layout instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimesheetMapCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a general binding, which is cast here to this type.
    return (TimesheetMapCardBinding)bind(component, view, R.layout.timesheet_map_card);
  }
}
