/*
 * Holds typed references to the views of the fragment_self_help layout: two text views, a
 * RecyclerView, a support button and the container that holds them. The inflate overloads call
 * ViewDataBinding.inflateInternal with R.layout.fragment_self_help. The bind overloads wrap a view
 * tree already built from that layout. The overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

/**
 * Abstract so a subclass performs the id lookup. Here the views are exposed as final fields set
 * once by the constructor.
 */
public abstract class FragmentSelfHelpBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton contactSupport;

  @NonNull
  public final TextView possibleIssues;

  /**
   * selfHelpContainer is also the root view of the layout, so it is the same object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout selfHelpContainer;

  @NonNull
  public final RecyclerView selfHelpRecyclerView;

  @NonNull
  public final TextView whatIsYourIssue;

  /**
   * _localFieldCount is forwarded unchanged to the base class. The views follow the field
   * declaration order.
   */
  protected FragmentSelfHelpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton contactSupport, TextView possibleIssues, ConstraintLayout selfHelpContainer,
      RecyclerView selfHelpRecyclerView, TextView whatIsYourIssue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactSupport = contactSupport;
    this.possibleIssues = possibleIssues;
    this.selfHelpContainer = selfHelpContainer;
    this.selfHelpRecyclerView = selfHelpRecyclerView;
    this.whatIsYourIssue = whatIsYourIssue;
  }

  @NonNull
  public static FragmentSelfHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated view is added to root or only takes layout params
    // from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelfHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSelfHelpBinding>inflateInternal(inflater, R.layout.fragment_self_help, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSelfHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSelfHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSelfHelpBinding>inflateInternal(inflater, R.layout.fragment_self_help, null, false, component);
  }

  /**
   * Use this for a view tree that already exists.
   */
  public static FragmentSelfHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSelfHelpBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSelfHelpBinding)bind(component, view, R.layout.fragment_self_help);
  }
}
