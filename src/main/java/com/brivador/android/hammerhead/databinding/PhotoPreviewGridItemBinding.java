/*
 * Gives typed, non-null access to the six views of the photo_preview_grid_item layout: a card, a
 * square photo image, camera and delete icons, a dimmed overlay view and a text view. The layout
 * declares no bindable variables, so these fields are all there is to set. Instances come only
 * from the static factories, which inflate that layout or wrap a view already inflated from it
 * through the base class, with the same layout id in each case.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.photoExperience.photoSelector.SquareImageView;

public abstract class PhotoPreviewGridItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView photoPreviewGridItemCameraImageView;

  @NonNull
  public final CardView photoPreviewGridItemCardView;

  @NonNull
  public final ImageView photoPreviewGridItemDeleteImageView;

  /**
   * Typed as plain View, so only View methods such as visibility and alpha are available on it
   * without a cast.
   */
  @NonNull
  public final View photoPreviewGridItemDimmedView;

  @NonNull
  public final TextView photoPreviewGridItemMoreTextView;

  /**
   * Declared as the project's SquareImageView, so the layout must use that exact class or the cast
   * in the subclass fails.
   */
  @NonNull
  public final SquareImageView photoPreviewGridItemPhotoImageView;

  /**
   * Subclasses pass views already located in the inflated tree; each is stored once in a final
   * field and cannot be replaced later.
   */
  protected PhotoPreviewGridItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView photoPreviewGridItemCameraImageView,
      CardView photoPreviewGridItemCardView, ImageView photoPreviewGridItemDeleteImageView,
      View photoPreviewGridItemDimmedView, TextView photoPreviewGridItemMoreTextView,
      SquareImageView photoPreviewGridItemPhotoImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoPreviewGridItemCameraImageView = photoPreviewGridItemCameraImageView;
    this.photoPreviewGridItemCardView = photoPreviewGridItemCardView;
    this.photoPreviewGridItemDeleteImageView = photoPreviewGridItemDeleteImageView;
    this.photoPreviewGridItemDimmedView = photoPreviewGridItemDimmedView;
    this.photoPreviewGridItemMoreTextView = photoPreviewGridItemMoreTextView;
    this.photoPreviewGridItemPhotoImageView = photoPreviewGridItemPhotoImageView;
  }

  /**
   * Uses the default binding component; the view joins root only when attachToRoot is true,
   * otherwise root only provides layout params.
   */
  @NonNull
  public static PhotoPreviewGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoPreviewGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PhotoPreviewGridItemBinding>inflateInternal(inflater, R.layout.photo_preview_grid_item, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the item view has no parent layout params and stays unattached.
   */
  @NonNull
  public static PhotoPreviewGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotoPreviewGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PhotoPreviewGridItemBinding>inflateInternal(inflater, R.layout.photo_preview_grid_item, null, false, component);
  }

  /**
   * The view must be the root of a photo_preview_grid_item inflation for the base bind, keyed by
   * that layout id, to return this type.
   */
  public static PhotoPreviewGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoPreviewGridItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PhotoPreviewGridItemBinding)bind(component, view, R.layout.photo_preview_grid_item);
  }
}
