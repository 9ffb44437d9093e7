/*
 * Declares typed handles for the views of the fragment_time_off layout and the static methods that
 * produce them. The views split into a MaterialCardView with a title, a success container holding
 * a LinearLayout of rows, an empty-state container with an image and a title, a plain error view
 * and a ProgressBar. Callers reach the binding through inflate, which builds new views from
 * R.layout.fragment_time_off, or through bind, which wraps views that already exist. In both cases
 * a subclass receives the views and assigns each public final field once in the constructor.
 */
package com.intuit.payroll.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.intuit.payroll.R;

public abstract class FragmentTimeOffBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView timeOffCard;

  @NonNull
  public final TextView timeOffCardTitle;

  @NonNull
  public final ConstraintLayout timeOffEmptyStateContainer;

  @NonNull
  public final ImageView timeOffEmptyStateImage;

  @NonNull
  public final TextView timeOffEmptyStateTitle;

  @NonNull
  public final View timeOffErrorState;

  @NonNull
  public final ProgressBar timeOffLoadingState;

  @NonNull
  public final LinearLayout timeOffRowContainer;

  @NonNull
  public final ConstraintLayout timeOffSuccessStateContainer;

  /**
   * _localFieldCount tells the superclass how many observable fields to track. The remaining
   * arguments are the layout's views, already cast.
   */
  protected FragmentTimeOffBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView timeOffCard, TextView timeOffCardTitle,
      ConstraintLayout timeOffEmptyStateContainer, ImageView timeOffEmptyStateImage,
      TextView timeOffEmptyStateTitle, View timeOffErrorState, ProgressBar timeOffLoadingState,
      LinearLayout timeOffRowContainer, ConstraintLayout timeOffSuccessStateContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timeOffCard = timeOffCard;
    this.timeOffCardTitle = timeOffCardTitle;
    this.timeOffEmptyStateContainer = timeOffEmptyStateContainer;
    this.timeOffEmptyStateImage = timeOffEmptyStateImage;
    this.timeOffEmptyStateTitle = timeOffEmptyStateTitle;
    this.timeOffErrorState = timeOffErrorState;
    this.timeOffLoadingState = timeOffLoadingState;
    this.timeOffRowContainer = timeOffRowContainer;
    this.timeOffSuccessStateContainer = timeOffSuccessStateContainer;
  }

  @NonNull
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default DataBindingComponent, which is null unless set app-wide.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attaching, so the root's layout_ attributes are ignored
    // until the caller adds it to a container.
    return ViewDataBinding.<FragmentTimeOffBinding>inflateInternal(inflater, R.layout.fragment_time_off, null, false, component);
  }

  @NonNull
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Adds the root to parent only when attachToParent is true. Otherwise parent is used just to
    // build the root's LayoutParams.
    return ViewDataBinding.<FragmentTimeOffBinding>inflateInternal(inflater, R.layout.fragment_time_off, parent, attachToParent, component);
  }

  public static FragmentTimeOffBinding bind(@NonNull View view) {
    // Wraps an existing view tree from this layout without inflating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentTimeOffBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is produced for the view, so the view must come
    // from fragment_time_off for the cast to hold.
    return (FragmentTimeOffBinding)bind(component, view, R.layout.fragment_time_off);
  }
}
