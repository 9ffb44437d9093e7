/*
 * Exposes the views of one projects_list_item_v2 entry as sixteen typed final fields: the card and
 * its inner layout, text views, a circular progress view, two buttons, dividers and indicator
 * views. Instances come from inflating that layout or binding an existing root. Every overload
 * routes to ViewDataBinding's inflateInternal or bind with R.layout.projects_list_item_v2, and the
 * overloads without a component pass DataBindingUtil.getDefaultComponent(). The class is abstract,
 * so a subclass built by the library collects the views and hands them to the protected
 * constructor, after which the fields never change.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.jackandphantom.circularprogressbar.CircleProgressbar;
import com.brivador.android.hammerhead.R;

public abstract class ProjectsListItemV2Binding extends ViewDataBinding {
  /**
   * Every field is annotated non-null, so each of these views is expected to exist in
   * projects_list_item_v2.
   */
  @NonNull
  public final Button activityButton;

  @NonNull
  public final View buttonHorizontalDivider;

  @NonNull
  public final View buttonVerticalDivider;

  @NonNull
  public final ConstraintLayout cardConstraintLayout;

  @NonNull
  public final CircleProgressbar circleProgressBar;

  @NonNull
  public final Button clockButton;

  @NonNull
  public final TextView dueValueTextView;

  @NonNull
  public final TextView hoursWorkedTextView;

  @NonNull
  public final TextView jobcodeTextView;

  @NonNull
  public final ImageView locationIcon;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final MaterialCardView overviewProjectsCard;

  @NonNull
  public final LinearLayout projectDueValueContainer;

  @NonNull
  public final View projectOnTheClockIndicator;

  @NonNull
  public final View unreadIndicator;

  /**
   * Parameters come in the same order as the fields, and a subclass must pass them in that order.
   * Several share a type (five TextViews, four plain Views, two Buttons), so a swapped argument
   * still compiles but wires the wrong view.
   */
  protected ProjectsListItemV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button activityButton, View buttonHorizontalDivider, View buttonVerticalDivider,
      ConstraintLayout cardConstraintLayout, CircleProgressbar circleProgressBar,
      Button clockButton, TextView dueValueTextView, TextView hoursWorkedTextView,
      TextView jobcodeTextView, ImageView locationIcon, TextView locationTextView,
      TextView nameTextView, MaterialCardView overviewProjectsCard,
      LinearLayout projectDueValueContainer, View projectOnTheClockIndicator,
      View unreadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityButton = activityButton;
    this.buttonHorizontalDivider = buttonHorizontalDivider;
    this.buttonVerticalDivider = buttonVerticalDivider;
    this.cardConstraintLayout = cardConstraintLayout;
    this.circleProgressBar = circleProgressBar;
    this.clockButton = clockButton;
    this.dueValueTextView = dueValueTextView;
    this.hoursWorkedTextView = hoursWorkedTextView;
    this.jobcodeTextView = jobcodeTextView;
    this.locationIcon = locationIcon;
    this.locationTextView = locationTextView;
    this.nameTextView = nameTextView;
    this.overviewProjectsCard = overviewProjectsCard;
    this.projectDueValueContainer = projectDueValueContainer;
    this.projectOnTheClockIndicator = projectOnTheClockIndicator;
    this.unreadIndicator = unreadIndicator;
  }

  @NonNull
  public static ProjectsListItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout params. With true, the row is added to
    // root, but the binding still refers to the row's own views.
    return ViewDataBinding.<ProjectsListItemV2Binding>inflateInternal(inflater, R.layout.projects_list_item_v2, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsListItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row root's XML layout params are ignored, which affects sizing once the
    // row is added to a container.
    return ViewDataBinding.<ProjectsListItemV2Binding>inflateInternal(inflater, R.layout.projects_list_item_v2, null, false, component);
  }

  public static ProjectsListItemV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsListItemV2Binding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a projects_list_item_v2 inflation, because the cast depends on that
    // layout id.
    return (ProjectsListItemV2Binding)bind(component, view, R.layout.projects_list_item_v2);
  }
}
