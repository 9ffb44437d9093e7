/*
 * Exposes the views of the geofence bottom-sheet layout as final typed fields: a coordinator
 * layout holding a map view, a scrolling sheet with handle and shadows, and clock-in and clock-out
 * button areas. An instance comes either from inflating the layout or from binding an existing
 * view. The overloads without a component argument pass DataBindingUtil's default component to
 * their deprecated counterparts, which call into ViewDataBinding. No binding variable is declared,
 * so callers work only through the view fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.brivador.android.hammerhead.R;

public abstract class BottomsheetGeofenceModalBinding extends ViewDataBinding {
  @NonNull
  public final View bottomSheet;

  @NonNull
  public final View bottomSheetHandle;

  @NonNull
  public final View bottomSheetHandleTarget;

  @NonNull
  public final CoordinatorLayout bottomSheetLayout;

  @NonNull
  public final View bottomSheetShadow;

  /**
   * Guidelines are invisible ConstraintLayout positioning helpers; they draw nothing and take no
   * input.
   */
  @NonNull
  public final Guideline geofenceClockinButtonsLeft;

  @NonNull
  public final Guideline geofenceClockinButtonsRight;

  @NonNull
  public final ConstraintLayout geofenceModalBottomSheet;

  @NonNull
  public final LinearLayout geofenceModalBottomSheetLinearLayout;

  @NonNull
  public final NestedScrollView geofenceModalBottomSheetScrollview;

  @NonNull
  public final ConstraintLayout geofenceModalClockinButtons;

  @NonNull
  public final View geofenceModalClockinButtonsShadow;

  /**
   * Declared as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View geofenceModalClockoutButtons;

  /**
   * A MapView shows a map only when the host forwards its lifecycle callbacks to it; holding the
   * reference here does not do that.
   */
  @NonNull
  public final MapView geofenceModalMapView;

  @NonNull
  public final View topOfBottomSheet;

  @NonNull
  public final View topOfBottomSheetShadow;

  /**
   * The argument order must match the order in which the subclass passes its resolved views.
   * Several parameters share the View type, so a swap would compile yet wire the wrong view to a
   * field.
   */
  protected BottomsheetGeofenceModalBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View bottomSheet, View bottomSheetHandle, View bottomSheetHandleTarget,
      CoordinatorLayout bottomSheetLayout, View bottomSheetShadow,
      Guideline geofenceClockinButtonsLeft, Guideline geofenceClockinButtonsRight,
      ConstraintLayout geofenceModalBottomSheet, LinearLayout geofenceModalBottomSheetLinearLayout,
      NestedScrollView geofenceModalBottomSheetScrollview,
      ConstraintLayout geofenceModalClockinButtons, View geofenceModalClockinButtonsShadow,
      View geofenceModalClockoutButtons, MapView geofenceModalMapView, View topOfBottomSheet,
      View topOfBottomSheetShadow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheet = bottomSheet;
    this.bottomSheetHandle = bottomSheetHandle;
    this.bottomSheetHandleTarget = bottomSheetHandleTarget;
    this.bottomSheetLayout = bottomSheetLayout;
    this.bottomSheetShadow = bottomSheetShadow;
    this.geofenceClockinButtonsLeft = geofenceClockinButtonsLeft;
    this.geofenceClockinButtonsRight = geofenceClockinButtonsRight;
    this.geofenceModalBottomSheet = geofenceModalBottomSheet;
    this.geofenceModalBottomSheetLinearLayout = geofenceModalBottomSheetLinearLayout;
    this.geofenceModalBottomSheetScrollview = geofenceModalBottomSheetScrollview;
    this.geofenceModalClockinButtons = geofenceModalClockinButtons;
    this.geofenceModalClockinButtonsShadow = geofenceModalClockinButtonsShadow;
    this.geofenceModalClockoutButtons = geofenceModalClockoutButtons;
    this.geofenceModalMapView = geofenceModalMapView;
    this.topOfBottomSheet = topOfBottomSheet;
    this.topOfBottomSheetShadow = topOfBottomSheetShadow;
  }

  @NonNull
  public static BottomsheetGeofenceModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetGeofenceModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates bottomsheet_geofence_modal; attachToRoot decides whether the result is also added
    // to root.
    return ViewDataBinding.<BottomsheetGeofenceModalBinding>inflateInternal(inflater, R.layout.bottomsheet_geofence_modal, root, attachToRoot, component);
  }

  @NonNull
  public static BottomsheetGeofenceModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomsheetGeofenceModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root coordinator layout is returned detached and without parent layout
    // parameters.
    return ViewDataBinding.<BottomsheetGeofenceModalBinding>inflateInternal(inflater, R.layout.bottomsheet_geofence_modal, null, false, component);
  }

  public static BottomsheetGeofenceModalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomsheetGeofenceModalBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects a view inflated from bottomsheet_geofence_modal.
    return (BottomsheetGeofenceModalBinding)bind(component, view, R.layout.bottomsheet_geofence_modal);
  }
}
