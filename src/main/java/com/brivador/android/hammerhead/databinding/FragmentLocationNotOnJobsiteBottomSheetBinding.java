/*
 * Holds typed references to the fifteen views of the fragment_location_not_on_jobsite_bottom_sheet
 * layout, among them a MotionLayout, a MapView, a Guideline and two clock-in buttons. It creates
 * instances either by inflating that layout or by wrapping a view that was already inflated from
 * it. It declares no model variable and no bindable state. Callers therefore reach the views
 * directly through the final fields and wire up their own listeners, map content and text. The
 * parameterless inflate overloads and bind all pass in the default binding component, and the
 * deprecated overloads accept an explicit one.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.brivador.android.hammerhead.R;

public abstract class FragmentLocationNotOnJobsiteBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final Guideline bottomOfMapGuideline;

  @NonNull
  public final Button clockInNow;

  @NonNull
  public final Button clockInOnArrive;

  @NonNull
  public final MotionLayout locoationNoOnJobsiteLayout;

  @NonNull
  public final View notOnJobsiteBackground;

  @NonNull
  public final View notOnJobsiteBottomSheetHandle;

  @NonNull
  public final View notOnJobsiteBottomSheetShadow;

  @NonNull
  public final View notOnJobsiteBottomSheetTop;

  @NonNull
  public final ImageView notOnJobsiteClose;

  @NonNull
  public final TextView notOnJobsiteDescription;

  @NonNull
  public final View notOnJobsiteFullBackground;

  @NonNull
  public final MapView notOnJobsiteMap;

  @NonNull
  public final View notOnJobsiteMapDivider;

  @NonNull
  public final TextView notOnJobsiteSubtext;

  @NonNull
  public final View notOnJobsiteTouchTarget;

  /**
   * Stores each view once; the fields are final, so references taken from them stay valid for the
   * life of the binding.
   */
  protected FragmentLocationNotOnJobsiteBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline bottomOfMapGuideline, Button clockInNow,
      Button clockInOnArrive, MotionLayout locoationNoOnJobsiteLayout, View notOnJobsiteBackground,
      View notOnJobsiteBottomSheetHandle, View notOnJobsiteBottomSheetShadow,
      View notOnJobsiteBottomSheetTop, ImageView notOnJobsiteClose, TextView notOnJobsiteDescription,
      View notOnJobsiteFullBackground, MapView notOnJobsiteMap, View notOnJobsiteMapDivider,
      TextView notOnJobsiteSubtext, View notOnJobsiteTouchTarget) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomOfMapGuideline = bottomOfMapGuideline;
    this.clockInNow = clockInNow;
    this.clockInOnArrive = clockInOnArrive;
    this.locoationNoOnJobsiteLayout = locoationNoOnJobsiteLayout;
    this.notOnJobsiteBackground = notOnJobsiteBackground;
    this.notOnJobsiteBottomSheetHandle = notOnJobsiteBottomSheetHandle;
    this.notOnJobsiteBottomSheetShadow = notOnJobsiteBottomSheetShadow;
    this.notOnJobsiteBottomSheetTop = notOnJobsiteBottomSheetTop;
    this.notOnJobsiteClose = notOnJobsiteClose;
    this.notOnJobsiteDescription = notOnJobsiteDescription;
    this.notOnJobsiteFullBackground = notOnJobsiteFullBackground;
    this.notOnJobsiteMap = notOnJobsiteMap;
    this.notOnJobsiteMapDivider = notOnJobsiteMapDivider;
    this.notOnJobsiteSubtext = notOnJobsiteSubtext;
    this.notOnJobsiteTouchTarget = notOnJobsiteTouchTarget;
  }

  /**
   * Inflates with the default component; when attachToParent is true the root is added to parent,
   * otherwise parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentLocationNotOnJobsiteBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The three-argument overload funnels into this explicit-component variant; component may be
   * null.
   */
  @Deprecated
  @NonNull
  public static FragmentLocationNotOnJobsiteBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationNotOnJobsiteBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_location_not_on_jobsite_bottom_sheet, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root stays detached until the caller adds it to a container.
   */
  @NonNull
  public static FragmentLocationNotOnJobsiteBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocationNotOnJobsiteBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent with attachToParent false, so the result is not attached here.
    return ViewDataBinding.<FragmentLocationNotOnJobsiteBottomSheetBinding>inflateInternal(inflater, R.layout.fragment_location_not_on_jobsite_bottom_sheet, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, using the default component.
   */
  public static FragmentLocationNotOnJobsiteBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationNotOnJobsiteBottomSheetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up or creates the binding for view against the bottom sheet layout id, then casts the
    // general result to this type.
    return (FragmentLocationNotOnJobsiteBottomSheetBinding)bind(component, view, R.layout.fragment_location_not_on_jobsite_bottom_sheet);
  }
}
