/*
 * Holds final references to six views of projects_tab_layout_fragment, plus static factories that
 * inflate that layout or attach a binding to it. Each overload without a component supplies
 * DataBindingUtil's default component and delegates to a deprecated twin that takes one. Those
 * twins end in inflateInternal or bind with the same layout id, which return the concrete binding
 * for this layout.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.CustomTabLayout;

public abstract class ProjectsTabLayoutFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View fragmentProjectTabsEmptyState;

  @NonNull
  public final View projectsTabDivider;

  @NonNull
  public final CustomTabLayout projectsTabLayout;

  @NonNull
  public final ProgressBar projectsTabLayoutProgressBar;

  @NonNull
  public final View projectsTabLayoutUnreadIndicator;

  @NonNull
  public final ViewPager projectsViewPager;

  /**
   * Subclasses pass the found views in exactly this parameter order. Each view is stored once, so
   * the fields never change after construction.
   */
  protected ProjectsTabLayoutFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View fragmentProjectTabsEmptyState, View projectsTabDivider, CustomTabLayout projectsTabLayout,
      ProgressBar projectsTabLayoutProgressBar, View projectsTabLayoutUnreadIndicator,
      ViewPager projectsViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentProjectTabsEmptyState = fragmentProjectTabsEmptyState;
    this.projectsTabDivider = projectsTabDivider;
    this.projectsTabLayout = projectsTabLayout;
    this.projectsTabLayoutProgressBar = projectsTabLayoutProgressBar;
    this.projectsTabLayoutUnreadIndicator = projectsTabLayoutUnreadIndicator;
    this.projectsViewPager = projectsViewPager;
  }

  @NonNull
  public static ProjectsTabLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectsTabLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root. When it is false, root only
    // supplies layout parameters for the top view.
    return ViewDataBinding.<ProjectsTabLayoutFragmentBinding>inflateInternal(inflater, R.layout.projects_tab_layout_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsTabLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProjectsTabLayoutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the top view's layout parameters are not resolved against any container, and
    // the caller must add the returned root itself.
    return ViewDataBinding.<ProjectsTabLayoutFragmentBinding>inflateInternal(inflater, R.layout.projects_tab_layout_fragment, null, false, component);
  }

  public static ProjectsTabLayoutFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsTabLayoutFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of projects_tab_layout_fragment, because the lookup result is
    // cast to this type.
    return (ProjectsTabLayoutFragmentBinding)bind(component, view, R.layout.projects_tab_layout_fragment);
  }
}
