/*
 * Declares the enter-code screen's binding: public fields for its views, a bindable RFAViewModel
 * slot, and static factories that build it by inflating or binding the fragment_enter_code layout.
 * Subclasses supply setViewModel and the binding logic.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel;
import com.brivador.android.rtb.modules.requestForAccess.enterCode.CodeInputView;

public abstract class FragmentEnterCodeBinding extends ViewDataBinding {
  @NonNull
  public final TextView enterCodeDescription;

  @NonNull
  public final CodeInputView rfaCodeInputView;

  @NonNull
  public final MaterialButton rfaNoCodeButton;

  @NonNull
  public final FrameLayout rfaQRcodeScanningLayout;

  @NonNull
  public final ImageView rfaQrCode;

  @NonNull
  public final View rfaQrCodeTarget;

  @NonNull
  public final TextView rfaQrCodeText;

  /**
   * Holds the model for subclasses; getViewModel returns it as last stored, which is null until
   * setViewModel runs.
   */
  @Bindable
  protected RFAViewModel mViewModel;

  /**
   * Each view is passed in already found and cast by the subclass, and _localFieldCount sizes the
   * base class's table of observed fields.
   */
  protected FragmentEnterCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView enterCodeDescription, CodeInputView rfaCodeInputView, MaterialButton rfaNoCodeButton,
      FrameLayout rfaQRcodeScanningLayout, ImageView rfaQrCode, View rfaQrCodeTarget,
      TextView rfaQrCodeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.enterCodeDescription = enterCodeDescription;
    this.rfaCodeInputView = rfaCodeInputView;
    this.rfaNoCodeButton = rfaNoCodeButton;
    this.rfaQRcodeScanningLayout = rfaQRcodeScanningLayout;
    this.rfaQrCode = rfaQrCode;
    this.rfaQrCodeTarget = rfaQrCodeTarget;
    this.rfaQrCodeText = rfaQrCodeText;
  }

  public abstract void setViewModel(@Nullable RFAViewModel viewModel);

  @Nullable
  public RFAViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Both public shortcuts fall through to the deprecated overloads, using the default component
   * from DataBindingUtil.
   */
  @NonNull
  public static FragmentEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragmentEnterCodeBinding>inflateInternal(inflater, R.layout.fragment_enter_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEnterCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnterCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the layout's own root layout parameters are not applied and the view
    // stays detached.
    return ViewDataBinding.<FragmentEnterCodeBinding>inflateInternal(inflater, R.layout.fragment_enter_code, null, false, component);
  }

  public static FragmentEnterCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view instead of inflating; the cast assumes the view comes from
   * fragment_enter_code.
   */
  @Deprecated
  public static FragmentEnterCodeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEnterCodeBinding)bind(component, view, R.layout.fragment_enter_code);
  }
}
