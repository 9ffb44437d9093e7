/*
 * Holds typed references to every identified view of the timesheet_map_main screen, together with
 * the TimesheetMapViewModelV2 the layout binds to. The views include a map view, a bottom sheet
 * with a timeline list and expand button, and a slider with a play image. There are also progress
 * bars and ConstraintLayouts named for gathering-location, no-location and no-network states.
 * Instances come from the inflate overloads or from bind on an existing root, all of which route
 * through the two overloads that accept an explicit binding component. The model is read through
 * getModel and written only through the abstract setModel.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;
import com.google.android.material.slider.Slider;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2;

public abstract class TimesheetMapMainBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final View bottomSheetHandleTarget;

  @NonNull
  public final CoordinatorLayout bottomSheetLayout;

  @NonNull
  public final ConstraintLayout gatheringLocationLayout;

  @NonNull
  public final View mapBottomsheetDivider;

  @NonNull
  public final View mapBottomsheetTopContent;

  /**
   * A Google Maps MapView shows nothing until its owner forwards the host's lifecycle calls, such
   * as onCreate, onResume, onPause and onDestroy, to it; holding the reference here does none of
   * that.
   */
  @NonNull
  public final MapView mapCard;

  @NonNull
  public final ImageView mapClose;

  @NonNull
  public final TextView mapJobName;

  @NonNull
  public final ProgressBar mapLoadingProgress;

  @NonNull
  public final TextView mapNetworkErrorText;

  @NonNull
  public final Button mapNoLocationForcePullButton;

  @NonNull
  public final Button mapNoLocationNetwork;

  @NonNull
  public final TextView mapNoLocationText;

  @NonNull
  public final TextView mapTimesheetDuration;

  @NonNull
  public final ImageView mapTimesheetOnTheClock;

  /**
   * A Material Slider keeps its value within its configured valueFrom to valueTo range; this class
   * attaches no listeners to it.
   */
  @NonNull
  public final Slider mapTimesheetSlider;

  @NonNull
  public final ImageView mapTimesheetSliderPlay;

  @NonNull
  public final TextView mapTimesheetTime;

  @NonNull
  public final TextView mapUnableToPullPoint;

  @NonNull
  public final ConstraintLayout noLocationGoodLayout;

  @NonNull
  public final ConstraintLayout noLocationLayout;

  @NonNull
  public final ConstraintLayout noNetworkLayout;

  /**
   * The RecyclerView shows rows only once a layout manager and an adapter have been set on it, and
   * this class sets neither.
   */
  @NonNull
  public final RecyclerView timelineRecyclerView;

  @NonNull
  public final ImageButton timesheetLocationTimelineExpandButton;

  @NonNull
  public final ConstraintLayout timesheetMapBottomSheet;

  @NonNull
  public final View timesheetMapBottomSheetBackground;

  @NonNull
  public final ImageView timesheetMapForcePullButton;

  @NonNull
  public final ProgressBar timesheetMapProgressBar;

  @NonNull
  public final View topOfBottomSheet;

  @Bindable
  protected TimesheetMapViewModelV2 mModel;

  protected TimesheetMapMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomSheetHandle, View bottomSheetHandleTarget, CoordinatorLayout bottomSheetLayout,
      ConstraintLayout gatheringLocationLayout, View mapBottomsheetDivider,
      View mapBottomsheetTopContent, MapView mapCard, ImageView mapClose, TextView mapJobName,
      ProgressBar mapLoadingProgress, TextView mapNetworkErrorText,
      Button mapNoLocationForcePullButton, Button mapNoLocationNetwork, TextView mapNoLocationText,
      TextView mapTimesheetDuration, ImageView mapTimesheetOnTheClock, Slider mapTimesheetSlider,
      ImageView mapTimesheetSliderPlay, TextView mapTimesheetTime, TextView mapUnableToPullPoint,
      ConstraintLayout noLocationGoodLayout, ConstraintLayout noLocationLayout,
      ConstraintLayout noNetworkLayout, RecyclerView timelineRecyclerView,
      ImageButton timesheetLocationTimelineExpandButton, ConstraintLayout timesheetMapBottomSheet,
      View timesheetMapBottomSheetBackground, ImageView timesheetMapForcePullButton,
      ProgressBar timesheetMapProgressBar, View topOfBottomSheet) {
    // Passes the observable-field count to the superclass before the final view fields are
    // assigned, and each field is set exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetHandleTarget = bottomSheetHandleTarget;
    this.bottomSheetLayout = bottomSheetLayout;
    this.gatheringLocationLayout = gatheringLocationLayout;
    this.mapBottomsheetDivider = mapBottomsheetDivider;
    this.mapBottomsheetTopContent = mapBottomsheetTopContent;
    this.mapCard = mapCard;
    this.mapClose = mapClose;
    this.mapJobName = mapJobName;
    this.mapLoadingProgress = mapLoadingProgress;
    this.mapNetworkErrorText = mapNetworkErrorText;
    this.mapNoLocationForcePullButton = mapNoLocationForcePullButton;
    this.mapNoLocationNetwork = mapNoLocationNetwork;
    this.mapNoLocationText = mapNoLocationText;
    this.mapTimesheetDuration = mapTimesheetDuration;
    this.mapTimesheetOnTheClock = mapTimesheetOnTheClock;
    this.mapTimesheetSlider = mapTimesheetSlider;
    this.mapTimesheetSliderPlay = mapTimesheetSliderPlay;
    this.mapTimesheetTime = mapTimesheetTime;
    this.mapUnableToPullPoint = mapUnableToPullPoint;
    this.noLocationGoodLayout = noLocationGoodLayout;
    this.noLocationLayout = noLocationLayout;
    this.noNetworkLayout = noNetworkLayout;
    this.timelineRecyclerView = timelineRecyclerView;
    this.timesheetLocationTimelineExpandButton = timesheetLocationTimelineExpandButton;
    this.timesheetMapBottomSheet = timesheetMapBottomSheet;
    this.timesheetMapBottomSheetBackground = timesheetMapBottomSheetBackground;
    this.timesheetMapForcePullButton = timesheetMapForcePullButton;
    this.timesheetMapProgressBar = timesheetMapProgressBar;
    this.topOfBottomSheet = topOfBottomSheet;
  }

  /**
   * Abstract, so each concrete binding decides how a new model is stored and how bound expressions
   * are refreshed; the annotation allows null.
   */
  public abstract void setModel(@Nullable TimesheetMapViewModelV2 model);

  @Nullable
  public TimesheetMapViewModelV2 getModel() {
    // Returns the field directly without running any pending binding, so the result can be null
    // before a model is set.
    return mModel;
  }

  @NonNull
  public static TimesheetMapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root at once; with false, root only
    // supplies the layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TimesheetMapMainBinding>inflateInternal(inflater, R.layout.timesheet_map_main, root, attachToRoot, component);
  }

  @NonNull
  public static TimesheetMapMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TimesheetMapMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is unattached and the caller must add it to a
    // container.
    return ViewDataBinding.<TimesheetMapMainBinding>inflateInternal(inflater, R.layout.timesheet_map_main, null, false, component);
  }

  public static TimesheetMapMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimesheetMapMainBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's bind result; the view is expected to be the root of a timesheet_map_main
    // layout.
    return (TimesheetMapMainBinding)bind(component, view, R.layout.timesheet_map_main);
  }
}
