/*
 * Exposes the fourteen views of the projects_overview_card_fragment layout as typed final fields,
 * built by inflating that layout or by binding an existing root. The inflate and bind overloads
 * all route to ViewDataBinding's inflateInternal or bind with
 * R.layout.projects_overview_card_fragment. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). Because the class is abstract, it can only be
 * instantiated as a subclass built by the library, which locates each view and passes it to the
 * protected constructor; after that the fields never change.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.brivador.android.hammerhead.R;

public abstract class ProjectsOverviewCardFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout overviewProjectCardContentLayout;

  /**
   * Typed as AppCompatTextView rather than TextView, so the view supplied for this field must be
   * an AppCompatTextView or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView overviewProjectCardEmptyState;

  @NonNull
  public final ProgressBar overviewProjectCardProgressBar;

  @NonNull
  public final TextView overviewProjectCardProjectDateEstimate;

  @NonNull
  public final TextView overviewProjectCardProjectHourEstimate;

  @NonNull
  public final TextView overviewProjectCardProjectHourEstimateStatus;

  @NonNull
  public final TextView overviewProjectCardProjectName;

  @NonNull
  public final AppCompatTextView overviewProjectCardTitle;

  @NonNull
  public final TextView overviewProjectCardViewAll;

  @NonNull
  public final CircleProgressbar overviewProjectsCardCircle;

  @NonNull
  public final View overviewProjectsCardClockInBackground;

  @NonNull
  public final View overviewProjectsCardDivider;

  @NonNull
  public final View overviewProjectsCardPostBackground;

  @NonNull
  public final ConstraintLayout overviewProjectsTextLayout;

  /**
   * Parameter order mirrors field order. Five TextView, three View and two ConstraintLayout
   * parameters share types, so swapping two of them still compiles but points fields at the wrong
   * views. The AppCompatTextView parameters also accept into TextView slots without a cast.
   */
  protected ProjectsOverviewCardFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout overviewProjectCardContentLayout,
      AppCompatTextView overviewProjectCardEmptyState, ProgressBar overviewProjectCardProgressBar,
      TextView overviewProjectCardProjectDateEstimate,
      TextView overviewProjectCardProjectHourEstimate,
      TextView overviewProjectCardProjectHourEstimateStatus, TextView overviewProjectCardProjectName,
      AppCompatTextView overviewProjectCardTitle, TextView overviewProjectCardViewAll,
      CircleProgressbar overviewProjectsCardCircle, View overviewProjectsCardClockInBackground,
      View overviewProjectsCardDivider, View overviewProjectsCardPostBackground,
      ConstraintLayout overviewProjectsTextLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewProjectCardContentLayout = overviewProjectCardContentLayout;
    this.overviewProjectCardEmptyState = overviewProjectCardEmptyState;
    this.overviewProjectCardProgressBar = overviewProjectCardProgressBar;
    this.overviewProjectCardProjectDateEstimate = overviewProjectCardProjectDateEstimate;
    this.overviewProjectCardProjectHourEstimate = overviewProjectCardProjectHourEstimate;
    this.overviewProjectCardProjectHourEstimateStatus = overviewProjectCardProjectHourEstimateStatus;
    this.overviewProjectCardProjectName = overviewProjectCardProjectName;
    this.overviewProjectCardTitle = overviewProjectCardTitle;
    this.overviewProjectCardViewAll = overviewProjectCardViewAll;
    this.overviewProjectsCardCircle = overviewProjectsCardCircle;
    this.overviewProjectsCardClockInBackground = overviewProjectsCardClockInBackground;
    this.overviewProjectsCardDivider = overviewProjectsCardDivider;
    this.overviewProjectsCardPostBackground = overviewProjectsCardPostBackground;
    this.overviewProjectsTextLayout = overviewProjectsTextLayout;
  }

  @NonNull
  public static ProjectsOverviewCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsOverviewCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated card is added to root, but the returned binding
    // refers to the card's own views rather than to root. When it is false, root only provides
    // layout params.
    return ViewDataBinding.<ProjectsOverviewCardFragmentBinding>inflateInternal(inflater, R.layout.projects_overview_card_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsOverviewCardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsOverviewCardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the card root's XML layout params are not applied, and the root stays
    // detached until a caller adds it.
    return ViewDataBinding.<ProjectsOverviewCardFragmentBinding>inflateInternal(inflater, R.layout.projects_overview_card_fragment, null, false, component);
  }

  public static ProjectsOverviewCardFragmentBinding bind(@NonNull View view) {
    // Uses the component set through DataBindingUtil.setDefaultComponent, which is null if none
    // was set.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsOverviewCardFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a projects_overview_card_fragment inflation, because the cast
    // relies on the binding returned for that layout id.
    return (ProjectsOverviewCardFragmentBinding)bind(component, view, R.layout.projects_overview_card_fragment);
  }
}
