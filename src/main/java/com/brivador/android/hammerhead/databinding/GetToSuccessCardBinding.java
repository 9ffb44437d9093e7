/*
 * Provides typed references to the four views of get_to_success_card: a button, a LinearLayout
 * holding an icon and a message, the AppCompatImageView icon and the message TextView. Each static
 * inflate overload resolves to ViewDataBinding.inflateInternal with that layout id. Each bind
 * overload resolves to ViewDataBinding.bind. The short forms supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class GetToSuccessCardBinding extends ViewDataBinding {
  @NonNull
  public final Button GetToSuccessButton;

  @NonNull
  public final LinearLayout GetToSuccessIconAndMessageLayout;

  @NonNull
  public final AppCompatImageView GetToSuccessIconImageView;

  @NonNull
  public final TextView GetToSuccessMessageTextView;

  protected GetToSuccessCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button GetToSuccessButton, LinearLayout GetToSuccessIconAndMessageLayout,
      AppCompatImageView GetToSuccessIconImageView, TextView GetToSuccessMessageTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.GetToSuccessButton = GetToSuccessButton;
    this.GetToSuccessIconAndMessageLayout = GetToSuccessIconAndMessageLayout;
    this.GetToSuccessIconImageView = GetToSuccessIconImageView;
    this.GetToSuccessMessageTextView = GetToSuccessMessageTextView;
  }

  @NonNull
  public static GetToSuccessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the card is added to root at once; with false, root only contributes
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GetToSuccessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GetToSuccessCardBinding>inflateInternal(inflater, R.layout.get_to_success_card, root, attachToRoot, component);
  }

  @NonNull
  public static GetToSuccessCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GetToSuccessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns an unattached card with no parent layout parameters, for a container to add later.
    return ViewDataBinding.<GetToSuccessCardBinding>inflateInternal(inflater, R.layout.get_to_success_card, null, false, component);
  }

  public static GetToSuccessCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GetToSuccessCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from get_to_success_card.
    return (GetToSuccessCardBinding)bind(component, view, R.layout.get_to_success_card);
  }
}
