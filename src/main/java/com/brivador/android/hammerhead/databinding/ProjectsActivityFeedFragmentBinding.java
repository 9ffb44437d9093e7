/*
 * Exposes eight views of the projects_activity_feed_fragment layout: an activity RecyclerView, a
 * SwipeRefreshLayout, an empty-state view, an overlay, a progress bar, and an unread pill made of
 * a LinearLayout, its text and a dismiss image. inflate builds the layout and binding together,
 * and bind wraps a view already inflated from the layout. Each overload without a component
 * argument forwards DataBindingUtil's default component to the overload that takes one. The fields
 * are final and are set once by the protected constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivador.android.hammerhead.R;

public abstract class ProjectsActivityFeedFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View projectsActivityFeedEmptyStateView;

  @NonNull
  public final View projectsActivityFeedOverLay;

  @NonNull
  public final ProgressBar projectsActivityFeedProgressBar;

  @NonNull
  public final SwipeRefreshLayout projectsActivityFeedSwipeToRefresh;

  @NonNull
  public final AppCompatImageView projectsActivityFeedUnreadPillDismiss;

  @NonNull
  public final LinearLayout projectsActivityFeedUnreadPillLayout;

  @NonNull
  public final AppCompatTextView projectsActivityFeedUnreadPillText;

  @NonNull
  public final RecyclerView projectsActivityList;

  /**
   * Views arrive sorted by field name, and a subclass must pass them in that order. The two plain
   * View parameters, empty state and overlay, would compile if swapped, so their order matters.
   */
  protected ProjectsActivityFeedFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View projectsActivityFeedEmptyStateView, View projectsActivityFeedOverLay,
      ProgressBar projectsActivityFeedProgressBar,
      SwipeRefreshLayout projectsActivityFeedSwipeToRefresh,
      AppCompatImageView projectsActivityFeedUnreadPillDismiss,
      LinearLayout projectsActivityFeedUnreadPillLayout,
      AppCompatTextView projectsActivityFeedUnreadPillText, RecyclerView projectsActivityList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectsActivityFeedEmptyStateView = projectsActivityFeedEmptyStateView;
    this.projectsActivityFeedOverLay = projectsActivityFeedOverLay;
    this.projectsActivityFeedProgressBar = projectsActivityFeedProgressBar;
    this.projectsActivityFeedSwipeToRefresh = projectsActivityFeedSwipeToRefresh;
    this.projectsActivityFeedUnreadPillDismiss = projectsActivityFeedUnreadPillDismiss;
    this.projectsActivityFeedUnreadPillLayout = projectsActivityFeedUnreadPillLayout;
    this.projectsActivityFeedUnreadPillText = projectsActivityFeedUnreadPillText;
    this.projectsActivityList = projectsActivityList;
  }

  @NonNull
  public static ProjectsActivityFeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; when it is given and attachToRoot is true, the inflated feed is added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsActivityFeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal selects the binding by R.layout.projects_activity_feed_fragment, so this
    // layout and this class must stay paired.
    return ViewDataBinding.<ProjectsActivityFeedFragmentBinding>inflateInternal(inflater, R.layout.projects_activity_feed_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsActivityFeedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsActivityFeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach mean the caller attaches the returned root itself.
    return ViewDataBinding.<ProjectsActivityFeedFragmentBinding>inflateInternal(inflater, R.layout.projects_activity_feed_fragment, null, false, component);
  }

  public static ProjectsActivityFeedFragmentBinding bind(@NonNull View view) {
    // Uses the default component; view must come from projects_activity_feed_fragment.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsActivityFeedFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for views inflated from this layout, whose id selects this binding type.
    return (ProjectsActivityFeedFragmentBinding)bind(component, view, R.layout.projects_activity_feed_fragment);
  }
}
