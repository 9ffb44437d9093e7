/*
 * Holds the modify-clockout layout's save button and user message text as final fields. Static
 * factories inflate fragment_modify_clockout or bind an existing view of it. No bindable variables
 * are declared, so callers use only the view references.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentModifyClockoutBinding extends ViewDataBinding {
  public final AppCompatButton modifyClockoutSaveButton;

  public final TextView modifyClockoutUserMessage;

  protected FragmentModifyClockoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton modifyClockoutSaveButton, TextView modifyClockoutUserMessage) {
    // The local field count lets the base class size its observer table. The views arrive already
    // cast by the subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.modifyClockoutSaveButton = modifyClockoutSaveButton;
    this.modifyClockoutUserMessage = modifyClockoutUserMessage;
  }

  @NonNull
  public static FragmentModifyClockoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component. The overload that takes a component is marked
    // deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentModifyClockoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentModifyClockoutBinding>inflateInternal(inflater, R.layout.fragment_modify_clockout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentModifyClockoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentModifyClockoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the view detached, so the caller must add it
    // to a parent.
    return ViewDataBinding.<FragmentModifyClockoutBinding>inflateInternal(inflater, R.layout.fragment_modify_clockout, null, false, component);
  }

  public static FragmentModifyClockoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentModifyClockoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library finds the binding for this layout id, and the cast narrows its general result to
    // this type.
    return (FragmentModifyClockoutBinding)bind(component, view, R.layout.fragment_modify_clockout);
  }
}
