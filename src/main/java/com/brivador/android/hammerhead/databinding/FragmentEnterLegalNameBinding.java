/*
 * Declares the legal-name screen's binding: public fields for the name form's views, a bindable
 * RFAViewModel slot, and static factories that inflate or bind fragment_enter_legal_name.
 * Subclasses implement setViewModel and the binding logic that fills these views.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel;

public abstract class FragmentEnterLegalNameBinding extends ViewDataBinding {
  @NonNull
  public final TextView legalNameDescription;

  @NonNull
  public final AppCompatEditText legalNameFirstNameEditText;

  @NonNull
  public final LinearLayoutCompat legalNameFirstNameLayout;

  @NonNull
  public final AppCompatEditText legalNameLastNameEditText;

  @NonNull
  public final LinearLayoutCompat legalNameLastNameLayout;

  @NonNull
  public final Button legalNameNextButton;

  @NonNull
  public final View legalNameTopDivider;

  /**
   * Set only through the subclass's setViewModel; getViewModel hands back the stored reference,
   * which is null before the first call.
   */
  @Bindable
  protected RFAViewModel mViewModel;

  /**
   * Views arrive already resolved by the subclass; the base constructor uses _localFieldCount to
   * size its observed-field table.
   */
  protected FragmentEnterLegalNameBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView legalNameDescription,
      AppCompatEditText legalNameFirstNameEditText, LinearLayoutCompat legalNameFirstNameLayout,
      AppCompatEditText legalNameLastNameEditText, LinearLayoutCompat legalNameLastNameLayout,
      Button legalNameNextButton, View legalNameTopDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.legalNameDescription = legalNameDescription;
    this.legalNameFirstNameEditText = legalNameFirstNameEditText;
    this.legalNameFirstNameLayout = legalNameFirstNameLayout;
    this.legalNameLastNameEditText = legalNameLastNameEditText;
    this.legalNameLastNameLayout = legalNameLastNameLayout;
    this.legalNameNextButton = legalNameNextButton;
    this.legalNameTopDivider = legalNameTopDivider;
  }

  /**
   * Implemented by the subclass, which must store the value in mViewModel for getViewModel to see
   * it.
   */
  public abstract void setViewModel(@Nullable RFAViewModel viewModel);

  @Nullable
  public RFAViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentEnterLegalNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil; the four-argument form does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnterLegalNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_enter_legal_name and returns its binding cast to this
    // type; with attachToRoot false, the caller adds the view to a parent.
    return ViewDataBinding.<FragmentEnterLegalNameBinding>inflateInternal(inflater, R.layout.fragment_enter_legal_name, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEnterLegalNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEnterLegalNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller attaches the view, and the root's layout parameters from
    // the XML are not applied.
    return ViewDataBinding.<FragmentEnterLegalNameBinding>inflateInternal(inflater, R.layout.fragment_enter_legal_name, null, false, component);
  }

  public static FragmentEnterLegalNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Expects a view already inflated from fragment_enter_legal_name and returns its binding cast to
   * this type.
   */
  @Deprecated
  public static FragmentEnterLegalNameBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEnterLegalNameBinding)bind(component, view, R.layout.fragment_enter_legal_name);
  }
}
