/*
 * Exposes the six views of fragment_capability_ftu to callers: two images, a header, a message, a
 * continue button and a plain halfway View. The static factories inflate that layout or bind an
 * existing view, and the overloads without a component pass DataBindingUtil.getDefaultComponent().
 * They all go through inflateInternal or the base bind with R.layout.fragment_capability_ftu, so
 * the layout id is fixed for this type. No variables or view model are declared, so the view
 * fields make up its whole state.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentCapabilityFtuBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView capabilityFtuBackgroundImage;

  @NonNull
  public final AppCompatButton capabilityFtuContinue;

  @NonNull
  public final View capabilityFtuHalfwayView;

  @NonNull
  public final AppCompatTextView capabilityFtuHeader;

  @NonNull
  public final AppCompatImageView capabilityFtuImage;

  @NonNull
  public final AppCompatTextView capabilityFtuMessage;

  /**
   * Every view is passed in already found and is stored unchanged; _localFieldCount only sizes the
   * base class's observable slots.
   */
  protected FragmentCapabilityFtuBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView capabilityFtuBackgroundImage,
      AppCompatButton capabilityFtuContinue, View capabilityFtuHalfwayView,
      AppCompatTextView capabilityFtuHeader, AppCompatImageView capabilityFtuImage,
      AppCompatTextView capabilityFtuMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capabilityFtuBackgroundImage = capabilityFtuBackgroundImage;
    this.capabilityFtuContinue = capabilityFtuContinue;
    this.capabilityFtuHalfwayView = capabilityFtuHalfwayView;
    this.capabilityFtuHeader = capabilityFtuHeader;
    this.capabilityFtuImage = capabilityFtuImage;
    this.capabilityFtuMessage = capabilityFtuMessage;
  }

  @NonNull
  public static FragmentCapabilityFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This is the usual entry point for a fragment that inflates into a container, with the
    // default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCapabilityFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic type argument casts the result of inflateInternal to this binding type for
    // fragment_capability_ftu.
    return ViewDataBinding.<FragmentCapabilityFtuBinding>inflateInternal(inflater, R.layout.fragment_capability_ftu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCapabilityFtuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCapabilityFtuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is built with no parent and is not attached, so the caller decides where it goes.
    return ViewDataBinding.<FragmentCapabilityFtuBinding>inflateInternal(inflater, R.layout.fragment_capability_ftu, null, false, component);
  }

  public static FragmentCapabilityFtuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCapabilityFtuBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from fragment_capability_ftu for this cast to succeed.
    return (FragmentCapabilityFtuBinding)bind(component, view, R.layout.fragment_capability_ftu);
  }
}
