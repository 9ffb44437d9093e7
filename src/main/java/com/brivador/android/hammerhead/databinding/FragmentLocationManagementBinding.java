/*
 * Holds typed references to the views of the fragment_location_management layout, together with
 * the JobLocationViewModel that drives them. It creates instances either by inflating that layout
 * or by binding a view that was already inflated from it. Callers get an instance through inflate
 * or bind, then hand it a model through setModel, which the concrete subclass implements; getModel
 * returns whatever was last stored in mModel. The view fields are final and set once in the
 * constructor, so they point at the same view objects for the whole life of the binding.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;

public abstract class FragmentLocationManagementBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView addLocationRemoveIcon;

  @NonNull
  public final View locationManagementAddressDivider;

  @NonNull
  public final TextView locationManagementAddressTextView;

  @NonNull
  public final TextView locationManagementCityTextView;

  @NonNull
  public final TextView locationManagementGeofenceDescriptionText;

  @NonNull
  public final SwitchMaterial locationManagementGeofenceSwitch;

  @NonNull
  public final TextView locationManagementGeofenceText;

  @NonNull
  public final ImageView locationManagementLocationGreyIcon;

  @NonNull
  public final MapView locationManagementMapView;

  @NonNull
  public final SeekBar locationManagementRadiusSeekbar;

  @NonNull
  public final TextView locationManagementRadiusText;

  @NonNull
  public final View locationManagementRoundedDivider;

  @NonNull
  public final Button locationManagementSaveButton;

  /**
   * Written by setModel in the subclass and read whenever bindings run; it is null until a model
   * is set, and getModel then returns null.
   */
  @Bindable
  protected JobLocationViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve for change
   * tracking; each view argument is stored in the final field of the same name.
   */
  protected FragmentLocationManagementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView addLocationRemoveIcon,
      View locationManagementAddressDivider, TextView locationManagementAddressTextView,
      TextView locationManagementCityTextView, TextView locationManagementGeofenceDescriptionText,
      SwitchMaterial locationManagementGeofenceSwitch, TextView locationManagementGeofenceText,
      ImageView locationManagementLocationGreyIcon, MapView locationManagementMapView,
      SeekBar locationManagementRadiusSeekbar, TextView locationManagementRadiusText,
      View locationManagementRoundedDivider, Button locationManagementSaveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLocationRemoveIcon = addLocationRemoveIcon;
    this.locationManagementAddressDivider = locationManagementAddressDivider;
    this.locationManagementAddressTextView = locationManagementAddressTextView;
    this.locationManagementCityTextView = locationManagementCityTextView;
    this.locationManagementGeofenceDescriptionText = locationManagementGeofenceDescriptionText;
    this.locationManagementGeofenceSwitch = locationManagementGeofenceSwitch;
    this.locationManagementGeofenceText = locationManagementGeofenceText;
    this.locationManagementLocationGreyIcon = locationManagementLocationGreyIcon;
    this.locationManagementMapView = locationManagementMapView;
    this.locationManagementRadiusSeekbar = locationManagementRadiusSeekbar;
    this.locationManagementRadiusText = locationManagementRadiusText;
    this.locationManagementRoundedDivider = locationManagementRoundedDivider;
    this.locationManagementSaveButton = locationManagementSaveButton;
  }

  /**
   * Uses the default binding component; when attachToParent is true the inflated root is added to
   * parent, otherwise parent only supplies layout parameters.
   */
  @NonNull
  public static FragmentLocationManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocationManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationManagementBinding>inflateInternal(inflater, R.layout.fragment_location_management, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout parameters from a
   * container until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentLocationManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLocationManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationManagementBinding>inflateInternal(inflater, R.layout.fragment_location_management, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_location_management, using the default
   * binding component.
   */
  public static FragmentLocationManagementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationManagementBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general binding for the layout id, so the result is cast to this
    // type.
    return (FragmentLocationManagementBinding)bind(component, view, R.layout.fragment_location_management);
  }

  /**
   * The subclass stores the model and schedules a rebind; passing null makes the next pass treat
   * every model value as null or false.
   */
  public abstract void setModel(@Nullable JobLocationViewModel model);

  @Nullable
  public JobLocationViewModel getModel() {
    return mModel;
  }
}
