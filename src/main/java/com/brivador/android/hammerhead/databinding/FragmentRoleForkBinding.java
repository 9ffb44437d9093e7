/*
 * Holds typed references to the views of the fragment_role_fork layout and provides the static
 * ways to get an instance. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_role_fork. Every bind overload wraps a view tree that was already inflated
 * from that layout. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(). The view fields are set once in the constructor, so
 * callers read views from them instead of looking them up by id.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

/**
 * Abstract because a subclass maps view ids to array slots and casts them; this type only exposes
 * the nine views as final, non-null fields.
 */
public abstract class FragmentRoleForkBinding extends ViewDataBinding {
  /**
   * The justMe container groups its own icon, title and description views, mirroring the
   * manageEmployees group below.
   */
  @NonNull
  public final ConstraintLayout justMe;

  @NonNull
  public final TextView justMeDescription;

  @NonNull
  public final ImageView justMeIcon;

  @NonNull
  public final TextView justMeTitle;

  @NonNull
  public final ConstraintLayout manageEmployees;

  @NonNull
  public final TextView manageEmployeesDescription;

  @NonNull
  public final ImageView manageEmployeesIcon;

  @NonNull
  public final TextView manageEmployeesTitle;

  @NonNull
  public final TextView roleForTitle;

  /**
   * _localFieldCount goes straight to the base class, which sizes its observed-field tracking by
   * it. The view arguments come in the order declared here, not in the order of their ids.
   */
  protected FragmentRoleForkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout justMe, TextView justMeDescription, ImageView justMeIcon,
      TextView justMeTitle, ConstraintLayout manageEmployees, TextView manageEmployeesDescription,
      ImageView manageEmployeesIcon, TextView manageEmployeesTitle, TextView roleForTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.justMe = justMe;
    this.justMeDescription = justMeDescription;
    this.justMeIcon = justMeIcon;
    this.justMeTitle = justMeTitle;
    this.manageEmployees = manageEmployees;
    this.manageEmployeesDescription = manageEmployeesDescription;
    this.manageEmployeesIcon = manageEmployeesIcon;
    this.manageEmployeesTitle = manageEmployeesTitle;
    this.roleForTitle = roleForTitle;
  }

  /**
   * With attachToRoot false, the parent only supplies layout params to the root view, as with
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentRoleForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoleForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRoleForkBinding>inflateInternal(inflater, R.layout.fragment_role_fork, root, attachToRoot, component);
  }

  /**
   * Inflates with a null parent and no attachment, so the root view gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentRoleForkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRoleForkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRoleForkBinding>inflateInternal(inflater, R.layout.fragment_role_fork, null, false, component);
  }

  /**
   * Use this when the view tree already exists and only the binding object is needed.
   */
  public static FragmentRoleForkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRoleForkBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRoleForkBinding)bind(component, view, R.layout.fragment_role_fork);
  }
}
