/*
 * Exposes the five views of fragment_capability_removed: a header, an image, a LinearLayoutCompat
 * of items, and two buttons, one to continue and one to view the FAQ. The static factories inflate
 * that layout or bind a view already inflated from it. The overloads with no component pass
 * DataBindingUtil.getDefaultComponent() through to the deprecated ones. Each path ends in
 * inflateInternal or the base bind with R.layout.fragment_capability_removed. The class declares
 * no variables, so it holds only these view references.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentCapabilityRemovedBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton capabilityRemovedContinue;

  @NonNull
  public final AppCompatTextView capabilityRemovedHeader;

  @NonNull
  public final AppCompatImageView capabilityRemovedImage;

  @NonNull
  public final LinearLayoutCompat capabilityRemovedItems;

  @NonNull
  public final AppCompatButton capabilityRemovedViewFaq;

  /**
   * The views are stored exactly as passed in; _localFieldCount sizes the base class's table of
   * observable slots.
   */
  protected FragmentCapabilityRemovedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton capabilityRemovedContinue,
      AppCompatTextView capabilityRemovedHeader, AppCompatImageView capabilityRemovedImage,
      LinearLayoutCompat capabilityRemovedItems, AppCompatButton capabilityRemovedViewFaq) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capabilityRemovedContinue = capabilityRemovedContinue;
    this.capabilityRemovedHeader = capabilityRemovedHeader;
    this.capabilityRemovedImage = capabilityRemovedImage;
    this.capabilityRemovedItems = capabilityRemovedItems;
    this.capabilityRemovedViewFaq = capabilityRemovedViewFaq;
  }

  @NonNull
  public static FragmentCapabilityRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is filled in here, so callers need only the inflater, a parent and the
    // attach choice.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCapabilityRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root or only takes its layout
    // params from it.
    return ViewDataBinding.<FragmentCapabilityRemovedBinding>inflateInternal(inflater, R.layout.fragment_capability_removed, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCapabilityRemovedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCapabilityRemovedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view stands alone until the caller adds it
    // somewhere.
    return ViewDataBinding.<FragmentCapabilityRemovedBinding>inflateInternal(inflater, R.layout.fragment_capability_removed, null, false, component);
  }

  public static FragmentCapabilityRemovedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCapabilityRemovedBinding bind(@NonNull View view,
      @Nullable Object component) {
    // This cast is valid only when view was inflated from fragment_capability_removed.
    return (FragmentCapabilityRemovedBinding)bind(component, view, R.layout.fragment_capability_removed);
  }
}
