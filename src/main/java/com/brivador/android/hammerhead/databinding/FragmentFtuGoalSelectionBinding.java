/*
 * Holds typed references to five views of the fragment_ftu_goal_selection layout, plus the static
 * ways to obtain them. Each inflate overload ends in ViewDataBinding.inflateInternal with that
 * layout id, and each bind overload ends in the inherited bind with the same id. The shorter
 * overloads only add DataBindingUtil.getDefaultComponent(). A subclass finds the views and passes
 * them to the protected constructor, which stores them in the final fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentFtuGoalSelectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton continueButton;

  @NonNull
  public final GridLayout ftuGoalSelectionGrid;

  @NonNull
  public final ScrollView ftuGoalSelectionScrollView;

  @NonNull
  public final TextView ftuGoalSelectionSubtitle;

  @NonNull
  public final TextView ftuGoalSelectionTitle;

  protected FragmentFtuGoalSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatButton continueButton, GridLayout ftuGoalSelectionGrid,
      ScrollView ftuGoalSelectionScrollView, TextView ftuGoalSelectionSubtitle,
      TextView ftuGoalSelectionTitle) {
    // The local field count goes to ViewDataBinding, which sizes its observer tracking from it;
    // the views are stored afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.continueButton = continueButton;
    this.ftuGoalSelectionGrid = ftuGoalSelectionGrid;
    this.ftuGoalSelectionScrollView = ftuGoalSelectionScrollView;
    this.ftuGoalSelectionSubtitle = ftuGoalSelectionSubtitle;
    this.ftuGoalSelectionTitle = ftuGoalSelectionTitle;
  }

  @NonNull
  public static FragmentFtuGoalSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params and, only when attachToRoot is true, also becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuGoalSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuGoalSelectionBinding>inflateInternal(inflater, R.layout.fragment_ftu_goal_selection, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFtuGoalSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root view comes back detached and without
    // parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFtuGoalSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFtuGoalSelectionBinding>inflateInternal(inflater, R.layout.fragment_ftu_goal_selection, null, false, component);
  }

  public static FragmentFtuGoalSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFtuGoalSelectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind yields a general ViewDataBinding for this layout id, so the result is
    // cast down to this type.
    return (FragmentFtuGoalSelectionBinding)bind(component, view, R.layout.fragment_ftu_goal_selection);
  }
}
