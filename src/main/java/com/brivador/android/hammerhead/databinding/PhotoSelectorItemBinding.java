/*
 * Holds final references to six views of the photo_selector_item layout so callers reach them
 * without id lookups: a square image, a number label, a dark overlay, a border, and a camera card
 * with its image. The inflate overloads create the layout and its binding together, while bind
 * wraps a view already inflated from that layout. Every path ends in ViewDataBinding helpers keyed
 * by R.layout.photo_selector_item, which build the concrete binding and hand the found views to
 * the protected constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.photoExperience.photoSelector.SquareImageView;

public abstract class PhotoSelectorItemBinding extends ViewDataBinding {
  @NonNull
  public final View photoSelectorBorder;

  @NonNull
  public final CardView photoSelectorCameraCardView;

  @NonNull
  public final ImageView photoSelectorCameraImageView;

  @NonNull
  public final View photoSelectorDarkOverlay;

  @NonNull
  public final SquareImageView photoSelectorImageView;

  @NonNull
  public final AppCompatTextView photoSelectorNumberTextView;

  /**
   * Each view argument is stored as given, and _localFieldCount goes to ViewDataBinding, which
   * sizes its set of observed-field listeners from it.
   */
  protected PhotoSelectorItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View photoSelectorBorder, CardView photoSelectorCameraCardView,
      ImageView photoSelectorCameraImageView, View photoSelectorDarkOverlay,
      SquareImageView photoSelectorImageView, AppCompatTextView photoSelectorNumberTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoSelectorBorder = photoSelectorBorder;
    this.photoSelectorCameraCardView = photoSelectorCameraCardView;
    this.photoSelectorCameraImageView = photoSelectorCameraImageView;
    this.photoSelectorDarkOverlay = photoSelectorDarkOverlay;
    this.photoSelectorImageView = photoSelectorImageView;
    this.photoSelectorNumberTextView = photoSelectorNumberTextView;
  }

  @NonNull
  public static PhotoSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component. root supplies layout parameters and, when
    // attachToRoot is true, also receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PhotoSelectorItemBinding>inflateInternal(inflater, R.layout.photo_selector_item, root, attachToRoot, component);
  }

  @NonNull
  public static PhotoSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view gets no parent layout parameters and stays detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PhotoSelectorItemBinding>inflateInternal(inflater, R.layout.photo_selector_item, null, false, component);
  }

  public static PhotoSelectorItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoSelectorItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from photo_selector_item, since that layout id
    // picks the binding type.
    return (PhotoSelectorItemBinding)bind(component, view, R.layout.photo_selector_item);
  }
}
