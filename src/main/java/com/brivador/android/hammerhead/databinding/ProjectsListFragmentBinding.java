/*
 * Exposes the views of the projects_list_fragment layout as typed final fields, built either by
 * inflating that layout or by binding a root view that was already inflated. Every inflate and
 * bind overload ends in ViewDataBinding's inflateInternal or bind with
 * R.layout.projects_list_fragment. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). The class is abstract, so these calls return a subclass
 * built by the data binding library, which finds each view and passes it to the protected
 * constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivador.android.hammerhead.R;

public abstract class ProjectsListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout noConnectionUI;

  @NonNull
  public final Button projectListRetryButton;

  @NonNull
  public final LinearLayout projectLoadingProgressBar;

  @NonNull
  public final RecyclerView projectsList;

  @NonNull
  public final View projectsListEmptyView;

  @NonNull
  public final ConstraintLayout projectsListFragment;

  @NonNull
  public final CoordinatorLayout projectsListFragmentParent;

  @NonNull
  public final SwipeRefreshLayout projectsSwipeToRefresh;

  /**
   * Each view is stored once in a final field, so the binding keeps pointing at the views of the
   * one layout instance it was built from. _localFieldCount is the number of observable fields the
   * subclass tracks, and it goes unchanged to ViewDataBinding.
   */
  protected ProjectsListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout noConnectionUI, Button projectListRetryButton,
      LinearLayout projectLoadingProgressBar, RecyclerView projectsList, View projectsListEmptyView,
      ConstraintLayout projectsListFragment, CoordinatorLayout projectsListFragmentParent,
      SwipeRefreshLayout projectsSwipeToRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noConnectionUI = noConnectionUI;
    this.projectListRetryButton = projectListRetryButton;
    this.projectLoadingProgressBar = projectLoadingProgressBar;
    this.projectsList = projectsList;
    this.projectsListEmptyView = projectsListEmptyView;
    this.projectsListFragment = projectsListFragment;
    this.projectsListFragmentParent = projectsListFragmentParent;
    this.projectsSwipeToRefresh = projectsSwipeToRefresh;
  }

  @NonNull
  public static ProjectsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated root. With true,
    // the tree is added to root, but the returned binding still refers to this layout's views, not
    // to root.
    return ViewDataBinding.<ProjectsListFragmentBinding>inflateInternal(inflater, R.layout.projects_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the root element's XML layout params are not applied, and the returned
    // root has no parent until a caller adds it.
    return ViewDataBinding.<ProjectsListFragmentBinding>inflateInternal(inflater, R.layout.projects_list_fragment, null, false, component);
  }

  public static ProjectsListFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a projects_list_fragment inflation, because the cast relies on the
    // binding that is returned for that layout id.
    return (ProjectsListFragmentBinding)bind(component, view, R.layout.projects_list_fragment);
  }
}
