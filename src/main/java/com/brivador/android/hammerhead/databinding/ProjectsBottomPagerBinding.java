/*
 * Gives typed access to the two MaterialButton views and the TextView of the projects_bottom_pager
 * layout, plus the static inflate and bind entry points. Each public overload without a component
 * passes DataBindingUtil.getDefaultComponent() to a deprecated overload. That overload calls
 * inflateInternal or bind with R.layout.projects_bottom_pager. The protected constructor is the
 * only place the three final fields are set.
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

import com.google.android.material.button.MaterialButton;
import com.brivador.android.hammerhead.R;

@SuppressWarnings("unchecked")
public abstract class ProjectsBottomPagerBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton projectsBottomPagerButtonLeft;

  @NonNull
  public final MaterialButton projectsBottomPagerButtonRight;

  @NonNull
  public final TextView projectsBottomPagerText;

  /**
   * Parameters are stored one to one. The two buttons share a type, so passing them in swapped
   * order would compile and wire left and right the wrong way round.
   */
  protected ProjectsBottomPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton projectsBottomPagerButtonLeft, MaterialButton projectsBottomPagerButtonRight,
      TextView projectsBottomPagerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.projectsBottomPagerButtonLeft = projectsBottomPagerButtonLeft;
    this.projectsBottomPagerButtonRight = projectsBottomPagerButtonRight;
    this.projectsBottomPagerText = projectsBottomPagerText;
  }

  @NonNull
  public static ProjectsBottomPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ProjectsBottomPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding for the root inflated from projects_bottom_pager. When attachToRoot is
    // true, that root is added to root.
    return ViewDataBinding.<ProjectsBottomPagerBinding>inflateInternal(inflater, R.layout.projects_bottom_pager, root, attachToRoot, component);
  }

  @NonNull
  public static ProjectsBottomPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ProjectsBottomPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<ProjectsBottomPagerBinding>inflateInternal(inflater, R.layout.projects_bottom_pager, null, false, component);
  }

  public static ProjectsBottomPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This Method is deprecated.
   * use {@link #bind(View)}
   */
  @Deprecated
  public static ProjectsBottomPagerBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view already inflated from this layout. The layout id picks the binding to build,
    // and the result is downcast to this type.
    return (ProjectsBottomPagerBinding)bind(component, view, R.layout.projects_bottom_pager);
  }
}
