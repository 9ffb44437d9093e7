/*
 * Binds the week_summary_fragment layout: a RecyclerView and two TextViews, reachable as final
 * fields once the binding exists. Callers either inflate the layout, optionally under a parent, or
 * wrap an inflated root with bind. The overloads that take no component forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that does, which calls
 * inflateInternal or the base bind with R.layout.week_summary_fragment.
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

import com.brivador.android.hammerhead.R;

public abstract class WeekSummaryFragmentBinding extends ViewDataBinding {
    /**
     * The list's adapter and layout manager are not set here; the code using this binding must
     * supply them before items can show.
     */
    @NonNull
    public final RecyclerView weekSummaryRecyclerView;

    @NonNull
    public final TextView weekSummaryTitle;

    @NonNull
    public final TextView weekSummaryWeeklyJobsLabel;

    /**
     * View arguments follow alphabetical field order; the two TextView parameters share a type, so
     * their order is the only guard against mixing them up.
     */
    protected WeekSummaryFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, RecyclerView weekSummaryRecyclerView, TextView weekSummaryTitle,
            TextView weekSummaryWeeklyJobsLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.weekSummaryRecyclerView = weekSummaryRecyclerView;
        this.weekSummaryTitle = weekSummaryTitle;
        this.weekSummaryWeeklyJobsLabel = weekSummaryWeeklyJobsLabel;
    }

    @NonNull
    public static WeekSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeekSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component is only forwarded to the inflater and may be null.
        return ViewDataBinding.<WeekSummaryFragmentBinding>inflateInternal(inflater, R.layout.week_summary_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static WeekSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeekSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<WeekSummaryFragmentBinding>inflateInternal(inflater, R.layout.week_summary_fragment, null, false, component);
    }

    /**
     * view must be the root of a week_summary_fragment tree; the result is cast to this type.
     */
    public static WeekSummaryFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WeekSummaryFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        return (WeekSummaryFragmentBinding)bind(component, view, R.layout.week_summary_fragment);
    }
}
