/*
 * Holds typed references to the views of fragment_action_sheet: a list, a progress bar, a cancel
 * button, a secondary text button and layout containers. The static inflate and bind methods
 * create the binding either by inflating the layout, with or without a parent, or by attaching to
 * a view already inflated from it. Overloads without a component pass DataBindingUtil's default
 * one.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

public abstract class FragmentActionSheetBinding extends ViewDataBinding {
  public final TextView actionSheetButtonSecondary;

  public final AppCompatButton actionSheetCancelButton;

  public final LinearLayoutCompat actionSheetInvisibleDivider;

  public final ConstraintLayout actionSheetLayout;

  public final ProgressBar actionSheetProgressBar;

  public final RecyclerView actionSheetRecyclerView;

  /**
   * The base class keeps the root and the observed-field count; the views arrive from a subclass
   * that has already looked them up, and are only stored here.
   */
  protected FragmentActionSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actionSheetButtonSecondary, AppCompatButton actionSheetCancelButton,
      LinearLayoutCompat actionSheetInvisibleDivider, ConstraintLayout actionSheetLayout,
      ProgressBar actionSheetProgressBar, RecyclerView actionSheetRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionSheetButtonSecondary = actionSheetButtonSecondary;
    this.actionSheetCancelButton = actionSheetCancelButton;
    this.actionSheetInvisibleDivider = actionSheetInvisibleDivider;
    this.actionSheetLayout = actionSheetLayout;
    this.actionSheetProgressBar = actionSheetProgressBar;
    this.actionSheetRecyclerView = actionSheetRecyclerView;
  }

  /**
   * Prefer this over the component-taking overload, which is marked deprecated; root may be null,
   * in which case nothing is attached.
   */
  public static FragmentActionSheetBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActionSheetBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<FragmentActionSheetBinding>inflateInternal(inflater, R.layout.fragment_action_sheet, root, attachToRoot, component);
  }

  public static FragmentActionSheetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActionSheetBinding inflate(LayoutInflater inflater, Object component) {
    // Passing null and false means the root view is returned detached and its layout_ attributes
    // are not resolved against any parent.
    return ViewDataBinding.<FragmentActionSheetBinding>inflateInternal(inflater, R.layout.fragment_action_sheet, null, false, component);
  }

  public static FragmentActionSheetBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentActionSheetBinding bind(View view, Object component) {
    return (FragmentActionSheetBinding)bind(component, view, R.layout.fragment_action_sheet);
  }
}
