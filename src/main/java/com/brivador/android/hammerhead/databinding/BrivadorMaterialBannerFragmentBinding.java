/*
 * Declares the banner layout's four views and a nullable view model, plus static factories that
 * inflate that layout or wrap a view already inflated from it. Each factory without a component
 * argument forwards to its deprecated twin with DataBindingUtil's default component. The twin
 * passes the layout resource to the ViewDataBinding base. The concrete setVm in
 * BrivadorMaterialBannerFragmentBindingImpl stores the model and marks the binding for a rebind,
 * and getVm returns whatever was last stored, or null.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel;

/**
 * Binding for R.layout.brivador_material_banner_fragment: a message text, two buttons and a
 * separator, driven by the nullable mVm.
 */
public abstract class BrivadorMaterialBannerFragmentBinding extends ViewDataBinding {
  /**
   * The four view fields are set once by the constructor and never reassigned, so references taken
   * from them stay valid for the life of the binding.
   */
  @NonNull
  public final Button brivadorMaterialBannerLeftButton;

  @NonNull
  public final Button brivadorMaterialBannerRightButton;

  @NonNull
  public final View brivadorMaterialBannerSeparator;

  @NonNull
  public final TextView brivadorMaterialBannerText;

  /**
   * Read by getVm and by the subclass's rebind and click code; when null, the banner texts are set
   * to null and button clicks do nothing.
   */
  @Bindable
  protected BrivaDorMaterialBannerViewModel mVm;

  /**
   * _localFieldCount tells the base how many observable fields it may track; the subclass passes
   * 1, for the message LiveData.
   */
  protected BrivadorMaterialBannerFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button brivadorMaterialBannerLeftButton,
      Button brivadorMaterialBannerRightButton, View brivadorMaterialBannerSeparator,
      TextView brivadorMaterialBannerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brivadorMaterialBannerLeftButton = brivadorMaterialBannerLeftButton;
    this.brivadorMaterialBannerRightButton = brivadorMaterialBannerRightButton;
    this.brivadorMaterialBannerSeparator = brivadorMaterialBannerSeparator;
    this.brivadorMaterialBannerText = brivadorMaterialBannerText;
  }

  public abstract void setVm(@Nullable BrivaDorMaterialBannerViewModel vm);

  @Nullable
  public BrivaDorMaterialBannerViewModel getVm() {
    return mVm;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; when false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static BrivadorMaterialBannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BrivadorMaterialBannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BrivadorMaterialBannerFragmentBinding>inflateInternal(inflater, R.layout.brivador_material_banner_fragment, root, attachToRoot, component);
  }

  /**
   * Creates the view with no parent, so the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static BrivadorMaterialBannerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BrivadorMaterialBannerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BrivadorMaterialBannerFragmentBinding>inflateInternal(inflater, R.layout.brivador_material_banner_fragment, null, false, component);
  }

  public static BrivadorMaterialBannerFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BrivadorMaterialBannerFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of brivador_material_banner_fragment.
    return (BrivadorMaterialBannerFragmentBinding)bind(component, view, R.layout.brivador_material_banner_fragment);
  }
}
