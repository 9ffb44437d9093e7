/*
 * Binds the photo scan layout's back button and camera preview to final fields. Static factories
 * either inflate R.layout.fragment_photo_scan through ViewDataBinding.inflateInternal or wrap an
 * existing view through bind. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentPhotoScanBinding extends ViewDataBinding {
  @NonNull
  public final ImageView cameraBackButton;

  @NonNull
  public final PreviewView cameraPreview;

  /**
   * Both views are supplied already resolved and are kept for the binding's lifetime.
   */
  protected FragmentPhotoScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView cameraBackButton, PreviewView cameraPreview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraBackButton = cameraBackButton;
    this.cameraPreview = cameraPreview;
  }

  @NonNull
  public static FragmentPhotoScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards the parent and attach flag unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoScanBinding>inflateInternal(inflater, R.layout.fragment_photo_scan, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPhotoScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the result detached: no parent, not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoScanBinding>inflateInternal(inflater, R.layout.fragment_photo_scan, null, false, component);
  }

  public static FragmentPhotoScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static FragmentPhotoScanBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_photo_scan.
    return (FragmentPhotoScanBinding)bind(component, view, R.layout.fragment_photo_scan);
  }
}
