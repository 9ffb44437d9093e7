/*
 * Gives typed access to the address-lookup layout: a use-current-location row, a
 * FragmentContainerView and a border view, plus a nullable JobLocationViewModel named model. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_address_lookup.
 * Every bind overload ends in the base bind with the same layout, so callers get an instance of
 * the concrete subclass. setModel is abstract; the subclass stores the model and schedules a
 * rebind, while getModel only returns the stored field.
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
import androidx.fragment.app.FragmentContainerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;

public abstract class FragmentAddressLookupBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addressLookupUseCurrentLocation;

  @NonNull
  public final FragmentContainerView autocompleteFragment;

  @NonNull
  public final View manageJobAssignedToTextBorder;

  /**
   * The property is named model rather than viewModel, so callers here use setModel and getModel
   * even though the type is the same as in the add-location binding.
   */
  @Bindable
  protected JobLocationViewModel mModel;

  /**
   * _localFieldCount is 1 from the shown subclass, for its single observed LiveData.
   */
  protected FragmentAddressLookupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addressLookupUseCurrentLocation, FragmentContainerView autocompleteFragment,
      View manageJobAssignedToTextBorder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressLookupUseCurrentLocation = addressLookupUseCurrentLocation;
    this.autocompleteFragment = autocompleteFragment;
    this.manageJobAssignedToTextBorder = manageJobAssignedToTextBorder;
  }

  @NonNull
  public static FragmentAddressLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddressLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; root may be null.
    return ViewDataBinding.<FragmentAddressLookupBinding>inflateInternal(inflater, R.layout.fragment_address_lookup, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddressLookupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddressLookupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is always created detached.
    return ViewDataBinding.<FragmentAddressLookupBinding>inflateInternal(inflater, R.layout.fragment_address_lookup, null, false, component);
  }

  public static FragmentAddressLookupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddressLookupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base call having matched view against fragment_address_lookup.
    return (FragmentAddressLookupBinding)bind(component, view, R.layout.fragment_address_lookup);
  }

  @Nullable
  public JobLocationViewModel getModel() {
    return mModel;
  }

  public abstract void setModel(@Nullable JobLocationViewModel model);
}
