/*
 * Gives typed access to the photo selector layout's album name label, done button, photo grid and
 * tap-to-change-album label. Every static inflate overload resolves to
 * ViewDataBinding.inflateInternal with R.layout.fragment_photo_selector. The bind overloads attach
 * to a view that already exists. Versions without a component argument substitute
 * DataBindingUtil.getDefaultComponent() before delegating.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentPhotoSelectorBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView photoSelectorAlbumName;

  @NonNull
  public final AppCompatButton photoSelectorDoneButton;

  @NonNull
  public final GridView photoSelectorGridView;

  @NonNull
  public final AppCompatTextView photoSelectorTapToChangeAlbum;

  /**
   * Each view reference is assigned exactly once here. The superclass receives the binding
   * component, the root and the local field count.
   */
  protected FragmentPhotoSelectorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView photoSelectorAlbumName,
      AppCompatButton photoSelectorDoneButton, GridView photoSelectorGridView,
      AppCompatTextView photoSelectorTapToChangeAlbum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.photoSelectorAlbumName = photoSelectorAlbumName;
    this.photoSelectorDoneButton = photoSelectorDoneButton;
    this.photoSelectorGridView = photoSelectorGridView;
    this.photoSelectorTapToChangeAlbum = photoSelectorTapToChangeAlbum;
  }

  @NonNull
  public static FragmentPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the caller's parent and attach flag through, adding only the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoSelectorBinding>inflateInternal(inflater, R.layout.fragment_photo_selector, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // The resulting view has no parent and is not attached until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  @NonNull
  public static FragmentPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPhotoSelectorBinding>inflateInternal(inflater, R.layout.fragment_photo_selector, null, false, component);
  }

  public static FragmentPhotoSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @SuppressWarnings("deprecation")
  public static FragmentPhotoSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // The returned binding is cast to this type, which holds only when the view belongs to
    // fragment_photo_selector.
    return (FragmentPhotoSelectorBinding)bind(component, view, R.layout.fragment_photo_selector);
  }
}
