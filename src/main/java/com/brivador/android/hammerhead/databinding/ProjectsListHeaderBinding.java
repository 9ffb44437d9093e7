/*
 * Exposes the single TextView of the projects_list_header layout, built by inflating that layout
 * or by binding an existing root view. Each overload routes to ViewDataBinding's inflateInternal
 * or bind with R.layout.projects_list_header. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent(). The class is abstract, so callers receive a subclass
 * built by the library, which supplies the view through the protected constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class ProjectsListHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView projectsListHeaderView;

  protected ProjectsListHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView projectsListHeaderView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectsListHeaderView = projectsListHeaderView;
  }

  @NonNull
  public static ProjectsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated views are added to root, yet the returned binding
    // still refers to this layout's TextView rather than to root.
    return ViewDataBinding.<ProjectsListHeaderBinding>inflateInternal(inflater, R.layout.projects_list_header, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProjectsListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the header root's XML layout params are ignored until a caller adds it
    // somewhere.
    return ViewDataBinding.<ProjectsListHeaderBinding>inflateInternal(inflater, R.layout.projects_list_header, null, false, component);
  }

  public static ProjectsListHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProjectsListHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a projects_list_header inflation for this cast to hold.
    return (ProjectsListHeaderBinding)bind(component, view, R.layout.projects_list_header);
  }
}
