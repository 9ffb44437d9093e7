package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class CustomerDetailsContainerFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.fragment.app.FragmentContainerView customerDetailsFragmentContainer;

  protected CustomerDetailsContainerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.fragment.app.FragmentContainerView customerDetailsFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.customerDetailsFragmentContainer = customerDetailsFragmentContainer;
  }

  @NonNull
  public static CustomerDetailsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerDetailsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<CustomerDetailsContainerFragmentBinding>inflateInternal(inflater, R.layout.customer_details_container_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CustomerDetailsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomerDetailsContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<CustomerDetailsContainerFragmentBinding>inflateInternal(inflater, R.layout.customer_details_container_fragment, null, false, component);
  }

  public static CustomerDetailsContainerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomerDetailsContainerFragmentBinding bind(@NonNull View view, Object component) {
    return (CustomerDetailsContainerFragmentBinding)bind(component, view, R.layout.customer_details_container_fragment);
  }
}
