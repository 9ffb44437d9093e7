/*
 * Holds the four views of the tour_image_dialog layout, a button, an image, a message and a title,
 * as public final fields. It offers static inflate and bind entry points that create the binding
 * or attach it to an existing view. Every overload ends in ViewDataBinding.inflateInternal or bind
 * with R.layout.tour_image_dialog. The default component from DataBindingUtil is used unless a
 * component is passed.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class TourImageDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button tourImageDialogButton;

  @NonNull
  public final ImageView tourImageDialogImage;

  @NonNull
  public final TextView tourImageDialogMessage;

  @NonNull
  public final TextView tourImageDialogTitle;

  /**
   * Stores the views found in the layout. The local field count is passed on to the base for its
   * observer slots.
   */
  protected TourImageDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button tourImageDialogButton, ImageView tourImageDialogImage, TextView tourImageDialogMessage,
      TextView tourImageDialogTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tourImageDialogButton = tourImageDialogButton;
    this.tourImageDialogImage = tourImageDialogImage;
    this.tourImageDialogMessage = tourImageDialogMessage;
    this.tourImageDialogTitle = tourImageDialogTitle;
  }

  @NonNull
  public static TourImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root. When root is given, it also
    // supplies the layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TourImageDialogBinding>inflateInternal(inflater, R.layout.tour_image_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static TourImageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourImageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the new root gets no layout params from a
    // parent.
    return ViewDataBinding.<TourImageDialogBinding>inflateInternal(inflater, R.layout.tour_image_dialog, null, false, component);
  }

  public static TourImageDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TourImageDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from tour_image_dialog. The layout id tells the base which
    // binding to build.
    return (TourImageDialogBinding)bind(component, view, R.layout.tour_image_dialog);
  }
}
