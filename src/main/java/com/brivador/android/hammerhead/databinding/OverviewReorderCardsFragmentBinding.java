/*
 * Abstract base for the overview_reorder_cards_fragment layout binding: it keeps two text views
 * and a RecyclerView that a subclass passes in, and exposes static inflate and bind methods. Every
 * overload ends in ViewDataBinding with this layout's resource id, and DataBindingUtil's default
 * component fills in when none is passed.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;

public abstract class OverviewReorderCardsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView overviewReorderCardsSubtitle;

  @NonNull
  public final AppCompatTextView overviewReorderCardsTitle;

  @NonNull
  public final RecyclerView overviewReorderCardsVisibleCardsRecyclerView;

  protected OverviewReorderCardsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatTextView overviewReorderCardsSubtitle,
      AppCompatTextView overviewReorderCardsTitle,
      RecyclerView overviewReorderCardsVisibleCardsRecyclerView) {
    // The base class receives the root and the count of observed fields before the three views are
    // stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.overviewReorderCardsSubtitle = overviewReorderCardsSubtitle;
    this.overviewReorderCardsTitle = overviewReorderCardsTitle;
    this.overviewReorderCardsVisibleCardsRecyclerView = overviewReorderCardsVisibleCardsRecyclerView;
  }

  @NonNull
  public static OverviewReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so callers pick only the parent and whether to attach.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root is used only for layout params, and the caller attaches the
    // returned root later.
    return ViewDataBinding.<OverviewReorderCardsFragmentBinding>inflateInternal(inflater, R.layout.overview_reorder_cards_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OverviewReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OverviewReorderCardsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent at all, so layout params from a parent are not applied.
    return ViewDataBinding.<OverviewReorderCardsFragmentBinding>inflateInternal(inflater, R.layout.overview_reorder_cards_fragment, null, false, component);
  }

  public static OverviewReorderCardsFragmentBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OverviewReorderCardsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from overview_reorder_cards_fragment.
    return (OverviewReorderCardsFragmentBinding)bind(component, view, R.layout.overview_reorder_cards_fragment);
  }
}
