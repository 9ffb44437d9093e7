/*
 * Gives typed access to the archived-users layout: a RecyclerView, a content layout, an
 * empty-state view and a loading layout, plus a nullable ManageUsersViewModel for binding
 * expressions. Each inflate overload passes R.layout.fragment_archived_users to
 * ViewDataBinding.inflateInternal. Each bind overload passes the same layout to the base bind and
 * returns the concrete subclass as this type. setViewModel is left abstract for that subclass to
 * implement; getViewModel only returns the stored field, which is null until a model is set.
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

public abstract class FragmentArchivedUsersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView archivedUsersView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View emptyStateLayout;

  @NonNull
  public final LinearLayout loadingLayout;

  @Bindable
  protected ManageUsersViewModel mViewModel;

  /**
   * Takes views already located by the subclass; _localFieldCount sizes the base class's table of
   * observed fields.
   */
  protected FragmentArchivedUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView archivedUsersView, LinearLayout contentLayout, View emptyStateLayout,
      LinearLayout loadingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.archivedUsersView = archivedUsersView;
    this.contentLayout = contentLayout;
    this.emptyStateLayout = emptyStateLayout;
    this.loadingLayout = loadingLayout;
  }

  @NonNull
  public static FragmentArchivedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentArchivedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; root may be null.
    return ViewDataBinding.<FragmentArchivedUsersBinding>inflateInternal(inflater, R.layout.fragment_archived_users, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentArchivedUsersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentArchivedUsersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree is always created detached and the caller
    // attaches it.
    return ViewDataBinding.<FragmentArchivedUsersBinding>inflateInternal(inflater, R.layout.fragment_archived_users, null, false, component);
  }

  public static FragmentArchivedUsersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentArchivedUsersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the base call having matched view against fragment_archived_users.
    return (FragmentArchivedUsersBinding)bind(component, view, R.layout.fragment_archived_users);
  }

  @Nullable
  public ManageUsersViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ManageUsersViewModel viewModel);
}
