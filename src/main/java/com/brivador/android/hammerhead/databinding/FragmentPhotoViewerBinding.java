/*
 * Publishes the photo viewer layout's nine views as final fields. These are a caption, close and
 * edit buttons, a date, an image counter, a name, a profile image, a user info container and a
 * view pager. Static factories either inflate R.layout.fragment_photo_viewer via
 * ViewDataBinding.inflateInternal or attach to an existing view via bind. Overloads without a
 * component use DataBindingUtil.getDefaultComponent(). FragmentPhotoViewerBindingImpl below is the
 * subclass that resolves these views from its id table and passes them to the protected
 * constructor in the parameter order declared here.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.photoExperience.photoViewer.HackyViewPager;
import com.brivador.android.rtb.modules.users.UserIconView;

public abstract class FragmentPhotoViewerBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView photoViewerCaption;

  @NonNull
  public final AppCompatImageButton photoViewerCloseButton;

  @NonNull
  public final AppCompatTextView photoViewerDate;

  @NonNull
  public final AppCompatImageButton photoViewerEditButton;

  @NonNull
  public final AppCompatTextView photoViewerImageNumber;

  @NonNull
  public final AppCompatTextView photoViewerName;

  @NonNull
  public final UserIconView photoViewerProfileImage;

  @NonNull
  public final ConstraintLayout photoViewerUserInfoLayout;

  @NonNull
  public final HackyViewPager photoViewerViewPager;

  /**
   * The parameter order is alphabetical by field name. The subclass passes views in exactly this
   * order, so inserting or reordering a parameter shifts every later cast there.
   */
  protected FragmentPhotoViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView photoViewerCaption, AppCompatImageButton photoViewerCloseButton,
      AppCompatTextView photoViewerDate, AppCompatImageButton photoViewerEditButton,
      AppCompatTextView photoViewerImageNumber, AppCompatTextView photoViewerName,
      UserIconView photoViewerProfileImage, ConstraintLayout photoViewerUserInfoLayout,
      HackyViewPager photoViewerViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoViewerCaption = photoViewerCaption;
    this.photoViewerCloseButton = photoViewerCloseButton;
    this.photoViewerDate = photoViewerDate;
    this.photoViewerEditButton = photoViewerEditButton;
    this.photoViewerImageNumber = photoViewerImageNumber;
    this.photoViewerName = photoViewerName;
    this.photoViewerProfileImage = photoViewerProfileImage;
    this.photoViewerUserInfoLayout = photoViewerUserInfoLayout;
    this.photoViewerViewPager = photoViewerViewPager;
  }

  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default binding component and keeps the caller's parent and attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoViewerBinding>inflateInternal(inflater, R.layout.fragment_photo_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view without a parent and unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoViewerBinding>inflateInternal(inflater, R.layout.fragment_photo_viewer, null, false, component);
  }

  public static FragmentPhotoViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static FragmentPhotoViewerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only if the view was inflated from fragment_photo_viewer.
    return (FragmentPhotoViewerBinding)bind(component, view, R.layout.fragment_photo_viewer);
  }
}
