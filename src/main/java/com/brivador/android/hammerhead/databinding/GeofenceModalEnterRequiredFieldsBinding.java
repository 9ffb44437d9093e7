/*
 * Exposes the twelve views of geofence_modal_enter_required_fields as final typed fields: a title
 * and description, three FrameLayout containers, two buttons, dividers and a background, all
 * inside a ScrollView and a ConstraintLayout. GeofenceModalEnterRequiredFieldsBindingImpl below
 * locates these views and passes them to the protected constructor. The static inflate and bind
 * overloads are the public way to get an instance. Overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated forms, which call
 * ViewDataBinding.inflateInternal or bind with the layout id.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class GeofenceModalEnterRequiredFieldsBinding extends ViewDataBinding {
  @NonNull
  public final View geofenceRequiredFieldBorder;

  @NonNull
  public final ConstraintLayout geofenceRequiredFieldContent;

  /**
   * The Impl fills this field from R.id.geofenceRequiredFieldCustomFeildSelector, so the id and
   * this field name change together.
   */
  @NonNull
  public final FrameLayout geofenceRequiredFieldCustomFeildSelector;

  @NonNull
  public final TextView geofenceRequiredFieldDescription;

  @NonNull
  public final FrameLayout geofenceRequiredFieldJobcodeSelector;

  @NonNull
  public final FrameLayout geofenceRequiredFieldNotesSelector;

  @NonNull
  public final ScrollView geofenceRequiredFieldScrollView;

  /**
   * Typed as Button, so any on/off state has to be kept by the caller because it cannot be read
   * from the view.
   */
  @NonNull
  public final Button geofenceRequiredFieldSwitch;

  @NonNull
  public final View geofenceRequiredFieldSwitchBackground;

  @NonNull
  public final View geofenceRequiredFieldTopDivider;

  @NonNull
  public final TextView geofenceRequiredFieldsTitle;

  @NonNull
  public final Button geofenceRequiredSecondaryButton;

  /**
   * Parameters arrive in alphabetical order of field name, not layout order; the Impl reorders its
   * slot array to match.
   */
  protected GeofenceModalEnterRequiredFieldsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View geofenceRequiredFieldBorder,
      ConstraintLayout geofenceRequiredFieldContent,
      FrameLayout geofenceRequiredFieldCustomFeildSelector,
      TextView geofenceRequiredFieldDescription, FrameLayout geofenceRequiredFieldJobcodeSelector,
      FrameLayout geofenceRequiredFieldNotesSelector, ScrollView geofenceRequiredFieldScrollView,
      Button geofenceRequiredFieldSwitch, View geofenceRequiredFieldSwitchBackground,
      View geofenceRequiredFieldTopDivider, TextView geofenceRequiredFieldsTitle,
      Button geofenceRequiredSecondaryButton) {
    // The Impl passes 0 for _localFieldCount, so the base class watches no observable fields for
    // this layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.geofenceRequiredFieldBorder = geofenceRequiredFieldBorder;
    this.geofenceRequiredFieldContent = geofenceRequiredFieldContent;
    this.geofenceRequiredFieldCustomFeildSelector = geofenceRequiredFieldCustomFeildSelector;
    this.geofenceRequiredFieldDescription = geofenceRequiredFieldDescription;
    this.geofenceRequiredFieldJobcodeSelector = geofenceRequiredFieldJobcodeSelector;
    this.geofenceRequiredFieldNotesSelector = geofenceRequiredFieldNotesSelector;
    this.geofenceRequiredFieldScrollView = geofenceRequiredFieldScrollView;
    this.geofenceRequiredFieldSwitch = geofenceRequiredFieldSwitch;
    this.geofenceRequiredFieldSwitchBackground = geofenceRequiredFieldSwitchBackground;
    this.geofenceRequiredFieldTopDivider = geofenceRequiredFieldTopDivider;
    this.geofenceRequiredFieldsTitle = geofenceRequiredFieldsTitle;
    this.geofenceRequiredSecondaryButton = geofenceRequiredSecondaryButton;
  }

  @NonNull
  public static GeofenceModalEnterRequiredFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GeofenceModalEnterRequiredFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GeofenceModalEnterRequiredFieldsBinding>inflateInternal(inflater, R.layout.geofence_modal_enter_required_fields, root, attachToRoot, component);
  }

  @NonNull
  public static GeofenceModalEnterRequiredFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GeofenceModalEnterRequiredFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false returns a detached view whose layout parameters come from
    // whichever container adds it later.
    return ViewDataBinding.<GeofenceModalEnterRequiredFieldsBinding>inflateInternal(inflater, R.layout.geofence_modal_enter_required_fields, null, false, component);
  }

  public static GeofenceModalEnterRequiredFieldsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GeofenceModalEnterRequiredFieldsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The returned fields point at views inside the passed tree; the cast relies on that tree
    // having been inflated from this layout.
    return (GeofenceModalEnterRequiredFieldsBinding)bind(component, view, R.layout.geofence_modal_enter_required_fields);
  }
}
