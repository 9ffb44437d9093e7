/*
 * Declares the transparency card's title, description, icon, two action views and their holder,
 * plus a nullable view model. Static factories either inflate the card layout or wrap a view
 * inflated from it. Factories without a component forward to their deprecated twins with
 * DataBindingUtil's default component. The concrete setVm in TransparencyCardBindingImpl stores
 * the model and marks the binding for a rebind that fills the texts and visibilities, and getVm
 * returns the last model stored, or null.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.card.TransparencyCardViewModel;

public abstract class TransparencyCardBinding extends ViewDataBinding {
  /**
   * Holds both action views; the subclass hides it only when both action texts are empty.
   */
  @NonNull
  public final LinearLayout transparencyCardButtonHolder;

  @NonNull
  public final TextView transparencyCardDescription;

  /**
   * The subclass never writes to the icon, so any change to it goes through this field.
   */
  @NonNull
  public final ImageView transparencyCardIcon;

  @NonNull
  public final TextView transparencyCardPrimaryAction;

  @NonNull
  public final TextView transparencyCardSecondaryAction;

  @NonNull
  public final TextView transparencyCardTitle;

  /**
   * When null, the subclass hides the title, description, both actions and the button holder, and
   * action clicks do nothing.
   */
  @Bindable
  protected TransparencyCardViewModel mVm;

  /**
   * The subclass passes 0 for _localFieldCount since it observes no LiveData or observable fields.
   */
  protected TransparencyCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout transparencyCardButtonHolder, TextView transparencyCardDescription,
      ImageView transparencyCardIcon, TextView transparencyCardPrimaryAction,
      TextView transparencyCardSecondaryAction, TextView transparencyCardTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.transparencyCardButtonHolder = transparencyCardButtonHolder;
    this.transparencyCardDescription = transparencyCardDescription;
    this.transparencyCardIcon = transparencyCardIcon;
    this.transparencyCardPrimaryAction = transparencyCardPrimaryAction;
    this.transparencyCardSecondaryAction = transparencyCardSecondaryAction;
    this.transparencyCardTitle = transparencyCardTitle;
  }

  public abstract void setVm(@Nullable TransparencyCardViewModel vm);

  @Nullable
  public TransparencyCardViewModel getVm() {
    return mVm;
  }

  /**
   * With attachToRoot true the card is added to root; with false, root only supplies layout
   * parameters.
   */
  @NonNull
  public static TransparencyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TransparencyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TransparencyCardBinding>inflateInternal(inflater, R.layout.transparency_card, root, attachToRoot, component);
  }

  @NonNull
  public static TransparencyCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TransparencyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TransparencyCardBinding>inflateInternal(inflater, R.layout.transparency_card, null, false, component);
  }

  public static TransparencyCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TransparencyCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (TransparencyCardBinding)bind(component, view, R.layout.transparency_card);
  }
}
