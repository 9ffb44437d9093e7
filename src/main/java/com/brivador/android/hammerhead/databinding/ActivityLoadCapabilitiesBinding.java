/*
 * Gives typed access to eleven views of the activity_load_capabilities layout, which by name form
 * a loading group and an error group. The loading group has a container, progress bar, title and
 * subtitle. The error group has a container, info section, icon, title, subtitle and two action
 * buttons. The root ConstraintLayout is not among the fields; callers reach it through getRoot().
 * Inflate overloads create the hierarchy through ViewDataBinding.inflateInternal and bind
 * overloads wrap an existing one, with DataBindingUtil.getDefaultComponent() used when no
 * component is given. ActivityLoadCapabilitiesBindingImpl decides which inflated view lands in
 * which field.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class ActivityLoadCapabilitiesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView loadCapabilitiesErrorIcon;

  @NonNull
  public final LinearLayout loadCapabilitiesErrorInfoSection;

  @NonNull
  public final Button loadCapabilitiesErrorPrimaryAction;

  @NonNull
  public final Button loadCapabilitiesErrorSecondaryAction;

  /**
   * Filled from slot 5 by the subclass, the first of the error-named ids in its map.
   */
  @NonNull
  public final ConstraintLayout loadCapabilitiesErrorState;

  @NonNull
  public final TextView loadCapabilitiesErrorSubtitle;

  @NonNull
  public final TextView loadCapabilitiesErrorTitle;

  /**
   * Filled from slot 1, the first id in the subclass's map.
   */
  @NonNull
  public final ConstraintLayout loadCapabilitiesLoadingState;

  @NonNull
  public final TextView loadCapabilitiesLoadingSubtitle;

  @NonNull
  public final TextView loadCapabilitiesLoadingTitle;

  /**
   * Typed as a FrameLayout, so only FrameLayout and View methods are available on it without a
   * cast.
   */
  @NonNull
  public final FrameLayout loadCapabilitiesProgressBar;

  /**
   * Parameters follow alphabetical field order, not the slot order of the subclass's id map, so a
   * new view must be inserted at the same position here and in the subclass's super call.
   */
  protected ActivityLoadCapabilitiesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView loadCapabilitiesErrorIcon,
      LinearLayout loadCapabilitiesErrorInfoSection, Button loadCapabilitiesErrorPrimaryAction,
      Button loadCapabilitiesErrorSecondaryAction, ConstraintLayout loadCapabilitiesErrorState,
      TextView loadCapabilitiesErrorSubtitle, TextView loadCapabilitiesErrorTitle,
      ConstraintLayout loadCapabilitiesLoadingState, TextView loadCapabilitiesLoadingSubtitle,
      TextView loadCapabilitiesLoadingTitle, FrameLayout loadCapabilitiesProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadCapabilitiesErrorIcon = loadCapabilitiesErrorIcon;
    this.loadCapabilitiesErrorInfoSection = loadCapabilitiesErrorInfoSection;
    this.loadCapabilitiesErrorPrimaryAction = loadCapabilitiesErrorPrimaryAction;
    this.loadCapabilitiesErrorSecondaryAction = loadCapabilitiesErrorSecondaryAction;
    this.loadCapabilitiesErrorState = loadCapabilitiesErrorState;
    this.loadCapabilitiesErrorSubtitle = loadCapabilitiesErrorSubtitle;
    this.loadCapabilitiesErrorTitle = loadCapabilitiesErrorTitle;
    this.loadCapabilitiesLoadingState = loadCapabilitiesLoadingState;
    this.loadCapabilitiesLoadingSubtitle = loadCapabilitiesLoadingSubtitle;
    this.loadCapabilitiesLoadingTitle = loadCapabilitiesLoadingTitle;
    this.loadCapabilitiesProgressBar = loadCapabilitiesProgressBar;
  }

  @NonNull
  public static ActivityLoadCapabilitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default-component path for inflating with a parent; attachToRoot decides whether root adopts
    // the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoadCapabilitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoadCapabilitiesBinding>inflateInternal(inflater, R.layout.activity_load_capabilities, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoadCapabilitiesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoadCapabilitiesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Explicit-component form of the parentless inflate, with attachToRoot fixed to false.
    return ViewDataBinding.<ActivityLoadCapabilitiesBinding>inflateInternal(inflater, R.layout.activity_load_capabilities, null, false, component);
  }

  public static ActivityLoadCapabilitiesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoadCapabilitiesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects the view to come from R.layout.activity_load_capabilities.
    return (ActivityLoadCapabilitiesBinding)bind(component, view, R.layout.activity_load_capabilities);
  }
}
