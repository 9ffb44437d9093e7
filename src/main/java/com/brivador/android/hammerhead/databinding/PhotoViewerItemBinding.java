/*
 * Gives typed access to the single PhotoView of the photo_viewer_item layout. The inflate
 * overloads create the layout and its binding together, and the bind overloads wrap a view already
 * inflated from it. Each overload without a component argument delegates to the matching overload,
 * passing DataBindingUtil's default component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.brivador.android.hammerhead.R;

public abstract class PhotoViewerItemBinding extends ViewDataBinding {
  @NonNull
  public final PhotoView photoViewerPhotoView;

  /**
   * Stores the PhotoView unchanged; the other arguments go straight to ViewDataBinding.
   */
  protected PhotoViewerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PhotoView photoViewerPhotoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoViewerPhotoView = photoViewerPhotoView;
  }

  @NonNull
  public static PhotoViewerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoViewerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PhotoViewerItemBinding>inflateInternal(inflater, R.layout.photo_viewer_item, root, attachToRoot, component);
  }

  @NonNull
  public static PhotoViewerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PhotoViewerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root view is detached and has
    // no parent layout parameters.
    return ViewDataBinding.<PhotoViewerItemBinding>inflateInternal(inflater, R.layout.photo_viewer_item, null, false, component);
  }

  public static PhotoViewerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotoViewerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // view must come from photo_viewer_item for the cast to this binding type to hold.
    return (PhotoViewerItemBinding)bind(component, view, R.layout.photo_viewer_item);
  }
}
