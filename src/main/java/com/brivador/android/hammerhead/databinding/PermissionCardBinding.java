/*
 * Gives typed access to the four views of the permission_card layout and holds the permission
 * variable whose title and message the layout shows. The static factories inflate or bind that
 * layout through the base class with its layout id, and the concrete subclass supplies the views
 * and the setter. A caller sets the variable with setPermission, and the subclass turns that into
 * text updates on the next bind pass.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission;

public abstract class PermissionCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView timesheetFragmentRoundingDescription;

  @NonNull
  public final ImageView timesheetFragmentRoundingInfoImage;

  @NonNull
  public final TextView timesheetFragmentRoundingText;

  @NonNull
  public final ConstraintLayout timesheetRoundingLayout;

  /**
   * The subclass passes the views found in the inflated tree, and the constructor stores each once
   * in a final field.
   */
  protected PermissionCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView timesheetFragmentRoundingDescription, ImageView timesheetFragmentRoundingInfoImage,
      TextView timesheetFragmentRoundingText, ConstraintLayout timesheetRoundingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timesheetFragmentRoundingDescription = timesheetFragmentRoundingDescription;
    this.timesheetFragmentRoundingInfoImage = timesheetFragmentRoundingInfoImage;
    this.timesheetFragmentRoundingText = timesheetFragmentRoundingText;
    this.timesheetRoundingLayout = timesheetRoundingLayout;
  }

  /**
   * Uses the default binding component; the view joins root only when attachToRoot is true.
   */
  @NonNull
  public static PermissionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PermissionCardBinding>inflateInternal(inflater, R.layout.permission_card, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the card is unattached and has no parent layout params.
   */
  @NonNull
  public static PermissionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PermissionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PermissionCardBinding>inflateInternal(inflater, R.layout.permission_card, null, false, component);
  }

  /**
   * The view must be the root of a permission_card inflation for the base bind, keyed by that
   * layout id, to return this type.
   */
  public static PermissionCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PermissionCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (PermissionCardBinding)bind(component, view, R.layout.permission_card);
  }

  /**
   * Returns the value last passed to setPermission, or null if none was set.
   */
  @Nullable
  public TimesheetListPermission getPermission() {
    return mPermission;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind; the views change
   * only when that bind pass runs.
   */
  public abstract void setPermission(@Nullable TimesheetListPermission permission);

  @Bindable
  @Nullable
  protected TimesheetListPermission mPermission;
}
