/*
 * Holds typed references to the four views of fragment_whos_working: an empty-result message, an
 * empty view, a RecyclerView and a SwipeRefreshLayout. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and each bind overload ends in
 * ViewDataBinding.bind. The short forms supply DataBindingUtil.getDefaultComponent(). The abstract
 * class is built only through a subclass that passes in views it has already located.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivador.android.hammerhead.R;

public abstract class FragmentWhosWorkingBinding extends ViewDataBinding {
  @NonNull
  public final TextView whosWorkingEmptyResultMessage;

  @NonNull
  public final View whosWorkingEmptyView;

  @NonNull
  public final RecyclerView whosWorkingRecyclerView;

  @NonNull
  public final SwipeRefreshLayout whosWorkingResultsLayout;

  protected FragmentWhosWorkingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView whosWorkingEmptyResultMessage, View whosWorkingEmptyView,
      RecyclerView whosWorkingRecyclerView, SwipeRefreshLayout whosWorkingResultsLayout) {
    // _localFieldCount tells the base class how many observable fields to track; the views are
    // then stored once and never reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.whosWorkingEmptyResultMessage = whosWorkingEmptyResultMessage;
    this.whosWorkingEmptyView = whosWorkingEmptyView;
    this.whosWorkingRecyclerView = whosWorkingRecyclerView;
    this.whosWorkingResultsLayout = whosWorkingResultsLayout;
  }

  @NonNull
  public static FragmentWhosWorkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWhosWorkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWhosWorkingBinding>inflateInternal(inflater, R.layout.fragment_whos_working, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWhosWorkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWhosWorkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the view gets no layout parameters from a
    // parent and the caller must add it to a container.
    return ViewDataBinding.<FragmentWhosWorkingBinding>inflateInternal(inflater, R.layout.fragment_whos_working, null, false, component);
  }

  public static FragmentWhosWorkingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWhosWorkingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view tree was inflated from fragment_whos_working.
    return (FragmentWhosWorkingBinding)bind(component, view, R.layout.fragment_whos_working);
  }
}
