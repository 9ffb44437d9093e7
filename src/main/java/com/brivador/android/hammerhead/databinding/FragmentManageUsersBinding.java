/*
 * Declares the typed holder for the manage-users screen: four views exposed as final fields, plus
 * a bindable view model whose setter a subclass must supply. Every static inflate and bind
 * overload funnels to the library's inflateInternal or bind with the fragment_manage_users layout.
 * Each one uses the default binding component unless a component is passed, and returns the
 * library's result cast to this type.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel;

public abstract class FragmentManageUsersBinding extends ViewDataBinding {
  public final RecyclerView activeUsersView;

  public final LinearLayout contentLayout;

  public final View emptyStateLayout;

  public final LinearLayout loadingLayout;

  /**
   * Written by the subclass's setViewModel. getViewModel returns it as stored, so it is null until
   * a model is set.
   */
  @Bindable
  protected ManageUsersViewModel mViewModel;

  protected FragmentManageUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView activeUsersView, LinearLayout contentLayout, View emptyStateLayout,
      LinearLayout loadingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeUsersView = activeUsersView;
    this.contentLayout = contentLayout;
    this.emptyStateLayout = emptyStateLayout;
    this.loadingLayout = loadingLayout;
  }

  public abstract void setViewModel(@Nullable ManageUsersViewModel viewModel);

  @Nullable
  public ManageUsersViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentManageUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component pass the default component, so callers need only the
    // inflater and the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentManageUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentManageUsersBinding>inflateInternal(inflater, R.layout.fragment_manage_users, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentManageUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentManageUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated view unattached, leaving the
    // caller to add it.
    return ViewDataBinding.<FragmentManageUsersBinding>inflateInternal(inflater, R.layout.fragment_manage_users, null, false, component);
  }

  public static FragmentManageUsersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentManageUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the library's general ViewDataBinding result to this layout's type.
    return (FragmentManageUsersBinding)bind(component, view, R.layout.fragment_manage_users);
  }
}
