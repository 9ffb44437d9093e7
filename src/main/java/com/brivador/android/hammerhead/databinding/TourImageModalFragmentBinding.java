/*
 * Holds the tour image modal's image, title, message and button views, and gives static factories
 * that inflate that layout or wrap a view already inflated from it. No variable setter is declared
 * here, so callers fill these views directly through the public fields. Overloads without a
 * component forward to the deprecated ones with DataBindingUtil's default component.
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

public abstract class TourImageModalFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button tourImageModalButton;

  @NonNull
  public final ImageView tourImageModalImage;

  @NonNull
  public final TextView tourImageModalMessage;

  @NonNull
  public final TextView tourImageModalTitle;

  /**
   * Each view is assigned once and never replaced, so references taken from these fields stay
   * valid.
   */
  protected TourImageModalFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button tourImageModalButton, ImageView tourImageModalImage, TextView tourImageModalMessage,
      TextView tourImageModalTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tourImageModalButton = tourImageModalButton;
    this.tourImageModalImage = tourImageModalImage;
    this.tourImageModalMessage = tourImageModalMessage;
    this.tourImageModalTitle = tourImageModalTitle;
  }

  /**
   * With attachToRoot true the layout is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static TourImageModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourImageModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TourImageModalFragmentBinding>inflateInternal(inflater, R.layout.tour_image_modal_fragment, root, attachToRoot, component);
  }

  /**
   * Creates the layout with no parent; the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static TourImageModalFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourImageModalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TourImageModalFragmentBinding>inflateInternal(inflater, R.layout.tour_image_modal_fragment, null, false, component);
  }

  public static TourImageModalFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Assumes view was inflated from tour_image_modal_fragment, since the result is cast to this
   * type.
   */
  @Deprecated
  public static TourImageModalFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (TourImageModalFragmentBinding)bind(component, view, R.layout.tour_image_modal_fragment);
  }
}
