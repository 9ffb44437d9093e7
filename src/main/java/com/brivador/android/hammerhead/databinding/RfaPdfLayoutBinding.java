/*
 * Holds typed references to the sixteen views of the rfa_pdf_layout layout and offers static
 * factories that either inflate that layout or attach to a view that is already inflated. Each
 * overload without a component argument passes DataBindingUtil's default component to its sibling
 * overload. That sibling hands R.layout.rfa_pdf_layout to ViewDataBinding.inflateInternal, or to
 * ViewDataBinding.bind for the bind pair. A concrete subclass supplies the view instances through
 * the protected constructor, so every field is set exactly once. The class declares no binding
 * variables, so callers only read views from it.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class RfaPdfLayoutBinding extends ViewDataBinding {
  public final TextView rfaPdfHowItWorks;

  public final ImageView rfaPdfQbIcon;

  public final TextView rfaPdfScanCode;

  public final TextView rfaPdfScanExpiresAt;

  public final ImageView rfaPdfScanImage;

  public final LinearLayout rfaPdfScanLayout;

  public final TextView rfaPdfScanYourCode;

  public final TextView rfaPdfStepOne;

  public final TextView rfaPdfStepOneIcon;

  public final TextView rfaPdfStepThree;

  public final TextView rfaPdfStepThreeIcon;

  public final TextView rfaPdfStepTwo;

  public final TextView rfaPdfStepTwoIcon;

  public final TextView rfaPdfThatsIt;

  public final TextView rfaPdfTitle;

  public final View rfaPdfUndlerline;

  /**
   * The subclass must pass views in this exact parameter order, because every argument shares one
   * of a few view types and a swapped pair would still compile. _localFieldCount is the number of
   * observable slots the base class tracks.
   */
  protected RfaPdfLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView rfaPdfHowItWorks, ImageView rfaPdfQbIcon, TextView rfaPdfScanCode,
      TextView rfaPdfScanExpiresAt, ImageView rfaPdfScanImage, LinearLayout rfaPdfScanLayout,
      TextView rfaPdfScanYourCode, TextView rfaPdfStepOne, TextView rfaPdfStepOneIcon,
      TextView rfaPdfStepThree, TextView rfaPdfStepThreeIcon, TextView rfaPdfStepTwo,
      TextView rfaPdfStepTwoIcon, TextView rfaPdfThatsIt, TextView rfaPdfTitle,
      View rfaPdfUndlerline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rfaPdfHowItWorks = rfaPdfHowItWorks;
    this.rfaPdfQbIcon = rfaPdfQbIcon;
    this.rfaPdfScanCode = rfaPdfScanCode;
    this.rfaPdfScanExpiresAt = rfaPdfScanExpiresAt;
    this.rfaPdfScanImage = rfaPdfScanImage;
    this.rfaPdfScanLayout = rfaPdfScanLayout;
    this.rfaPdfScanYourCode = rfaPdfScanYourCode;
    this.rfaPdfStepOne = rfaPdfStepOne;
    this.rfaPdfStepOneIcon = rfaPdfStepOneIcon;
    this.rfaPdfStepThree = rfaPdfStepThree;
    this.rfaPdfStepThreeIcon = rfaPdfStepThreeIcon;
    this.rfaPdfStepTwo = rfaPdfStepTwo;
    this.rfaPdfStepTwoIcon = rfaPdfStepTwoIcon;
    this.rfaPdfThatsIt = rfaPdfThatsIt;
    this.rfaPdfTitle = rfaPdfTitle;
    this.rfaPdfUndlerline = rfaPdfUndlerline;
  }

  @NonNull
  public static RfaPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is false, root still supplies layout parameters for
    // the inflated view, and the caller adds the view later.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RfaPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding that belongs to its root, which
    // is the concrete subclass for this layout.
    return ViewDataBinding.<RfaPdfLayoutBinding>inflateInternal(inflater, R.layout.rfa_pdf_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RfaPdfLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RfaPdfLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This passes a null parent with attachToRoot false, so the returned root is unattached and
    // gets no layout parameters from a parent.
    return ViewDataBinding.<RfaPdfLayoutBinding>inflateInternal(inflater, R.layout.rfa_pdf_layout, null, false, component);
  }

  public static RfaPdfLayoutBinding bind(@NonNull View view) {
    // view should be the root of an already inflated rfa_pdf_layout, because the lookup is keyed
    // to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RfaPdfLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a ViewDataBinding, and the cast narrows it to this layout's type.
    return (RfaPdfLayoutBinding)bind(component, view, R.layout.rfa_pdf_layout);
  }
}
