/*
 * Declares the views of the fragment_timeoff_totals layout as a LinearLayout and two
 * AppCompatTextView fields, along with the static entry points that create the binding. Each
 * inflate or bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart. That counterpart calls the
 * ViewDataBinding helpers with R.layout.fragment_timeoff_totals.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentTimeoffTotalsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout ptoTotalsLinearLayout;
    @NonNull
    public final AppCompatTextView totalsAsOfDate;
    @NonNull
    public final AppCompatTextView totalsTitle;

    protected FragmentTimeoffTotalsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                           LinearLayout ptoTotalsLinearLayout, AppCompatTextView totalsAsOfDate,
                                           AppCompatTextView totalsTitle) {
        // The view fields are final and set only here, so callers must pass the views in exactly
        // this order. The two AppCompatTextView arguments share a type, so swapping them compiles
        // without error but wires each field to the wrong view.
        super(_bindingComponent, _root, _localFieldCount);
        this.ptoTotalsLinearLayout = ptoTotalsLinearLayout;
        this.totalsAsOfDate = totalsAsOfDate;
        this.totalsTitle = totalsTitle;
    }

    @NonNull
    public static FragmentTimeoffTotalsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is attached to root only when root is non-null and attachToRoot is true, as
        // LayoutInflater handles these two arguments.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimeoffTotalsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentTimeoffTotalsBinding>inflateInternal(inflater, R.layout.fragment_timeoff_totals, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTimeoffTotalsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimeoffTotalsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable Object component) {
        // Passing a null parent and false returns the inflated view unattached, so the caller must
        // add it to a parent itself.
        return ViewDataBinding.<FragmentTimeoffTotalsBinding>inflateInternal(inflater, R.layout.fragment_timeoff_totals, null, false, component);
    }
    public static FragmentTimeoffTotalsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTimeoffTotalsBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that the binding ViewDataBinding.bind finds for this view was made for
        // R.layout.fragment_timeoff_totals.
        return (FragmentTimeoffTotalsBinding)bind(component, view, R.layout.fragment_timeoff_totals);
    }
}
