/*
 * Exposes the add-location layout as a typed binding: public final fields hold the layout's views
 * that have ids, and a nullable JobLocationViewModel is held for the binding expressions. Each
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_add_location.
 * Each bind overload ends in the base bind call with that same layout, so callers get an instance
 * of the concrete subclass without naming it. setViewModel is left abstract; the subclass stores
 * the model and schedules a rebind, while getViewModel only returns the stored field.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;

public abstract class FragmentAddLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView addLocationAddressText;

  @NonNull
  public final TextView addLocationCityStateText;

  @NonNull
  public final TextView addLocationEditLocationButton;

  @NonNull
  public final ImageView addLocationGreyIcon;

  @NonNull
  public final LinearLayout addLocationLocationExistsView;

  @NonNull
  public final MapView addLocationMapView;

  @NonNull
  public final LinearLayout addLocationNoLocationView;

  @NonNull
  public final AppCompatImageView addLocationRemoveIcon;

  @Bindable
  protected JobLocationViewModel mViewModel;

  /**
   * Receives views the subclass has already located; _localFieldCount sizes the base class's table
   * of observed fields, which is 3 from the shown subclass, one per LiveData it watches.
   */
  protected FragmentAddLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addLocationAddressText, TextView addLocationCityStateText,
      TextView addLocationEditLocationButton, ImageView addLocationGreyIcon,
      LinearLayout addLocationLocationExistsView, MapView addLocationMapView,
      LinearLayout addLocationNoLocationView, AppCompatImageView addLocationRemoveIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addLocationAddressText = addLocationAddressText;
    this.addLocationCityStateText = addLocationCityStateText;
    this.addLocationEditLocationButton = addLocationEditLocationButton;
    this.addLocationGreyIcon = addLocationGreyIcon;
    this.addLocationLocationExistsView = addLocationLocationExistsView;
    this.addLocationMapView = addLocationMapView;
    this.addLocationNoLocationView = addLocationNoLocationView;
    this.addLocationRemoveIcon = addLocationRemoveIcon;
  }

  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; root may be null, in which
    // case nothing is attached.
    return ViewDataBinding.<FragmentAddLocationBinding>inflateInternal(inflater, R.layout.fragment_add_location, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same default-component delegation as the three-argument overload, but with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is always created detached and the caller
    // attaches it.
    return ViewDataBinding.<FragmentAddLocationBinding>inflateInternal(inflater, R.layout.fragment_add_location, null, false, component);
  }

  public static FragmentAddLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base call having matched view against the fragment_add_location
    // layout.
    return (FragmentAddLocationBinding)bind(component, view, R.layout.fragment_add_location);
  }

  @Nullable
  public JobLocationViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable JobLocationViewModel viewModel);
}
