/*
 * Binds the awaiting-grant screen layout to typed references: four layout views are held as final
 * fields, and a request-for-access view model can be attached as a binding variable. An instance
 * comes either from inflating the layout through an inflate overload or from binding an already
 * inflated view with bind. Each overload without a component argument forwards to its deprecated
 * twin, passing DataBindingUtil's default component. A concrete subclass supplies the view
 * references through the constructor and implements setViewModel.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel;

public abstract class AwaitingGrantFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView rfaWaitingErrorImage;

  @NonNull
  public final ConstraintLayout rfaWaitingErrorLayout;

  @NonNull
  public final LinearLayoutCompat rfaWaitingMainLayout;

  @NonNull
  public final AppCompatButton rfaWaitingStartOverButton;

  /**
   * Holds the view model last passed to setViewModel; it stays null until that call, and
   * getViewModel returns it unchanged.
   */
  @Bindable
  protected RFAViewModel mViewModel;

  /**
   * The view arguments must already be found in the inflated tree; each is stored once here and
   * never reassigned, which is why the fields can be final.
   */
  protected AwaitingGrantFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView rfaWaitingErrorImage, ConstraintLayout rfaWaitingErrorLayout,
      LinearLayoutCompat rfaWaitingMainLayout, AppCompatButton rfaWaitingStartOverButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rfaWaitingErrorImage = rfaWaitingErrorImage;
    this.rfaWaitingErrorLayout = rfaWaitingErrorLayout;
    this.rfaWaitingMainLayout = rfaWaitingMainLayout;
    this.rfaWaitingStartOverButton = rfaWaitingStartOverButton;
  }

  @NonNull
  public static AwaitingGrantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AwaitingGrantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is returned unattached, but root still supplies
    // its layout parameters; with true it is also added to root.
    return ViewDataBinding.<AwaitingGrantFragmentBinding>inflateInternal(inflater, R.layout.awaiting_grant_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AwaitingGrantFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AwaitingGrantFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root view gets no layout parameters from a container until it is
    // added to one.
    return ViewDataBinding.<AwaitingGrantFragmentBinding>inflateInternal(inflater, R.layout.awaiting_grant_fragment, null, false, component);
  }

  public static AwaitingGrantFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AwaitingGrantFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from the awaiting_grant_fragment layout; the result is cast to this
    // binding type.
    return (AwaitingGrantFragmentBinding)bind(component, view, R.layout.awaiting_grant_fragment);
  }

  @Nullable
  public RFAViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable RFAViewModel viewModel);
}
