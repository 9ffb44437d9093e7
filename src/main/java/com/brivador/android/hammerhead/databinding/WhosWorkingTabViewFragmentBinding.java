/*
 * Binds the whos_working_tab_view_fragment layout, exposing a LinearLayout container, a divider
 * View, a CustomTabLayout and a ViewPager as final fields. The inflate overloads call
 * inflateInternal with that layout id, optionally under a parent. The bind overloads wrap a root
 * that already exists. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.components.CustomTabLayout;

public abstract class WhosWorkingTabViewFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout whosWorkingTabBannerContainer;

    /**
     * Typed only as View, so without a cast only View methods are available on it.
     */
    @NonNull
    public final View whosWorkingTabDivider;

    @NonNull
    public final CustomTabLayout whosWorkingTabView;

    /**
     * Its adapter is not set here; it has no pages until the code using this binding gives it one.
     */
    @NonNull
    public final ViewPager whosWorkingViewPager;

    /**
     * Parameters follow alphabetical field order. Each has a distinct type except
     * whosWorkingTabDivider, a plain View, which would also accept any of the other views if
     * arguments were misordered.
     */
    protected WhosWorkingTabViewFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, LinearLayout whosWorkingTabBannerContainer, View whosWorkingTabDivider,
            CustomTabLayout whosWorkingTabView, ViewPager whosWorkingViewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.whosWorkingTabBannerContainer = whosWorkingTabBannerContainer;
        this.whosWorkingTabDivider = whosWorkingTabDivider;
        this.whosWorkingTabView = whosWorkingTabView;
        this.whosWorkingViewPager = whosWorkingViewPager;
    }

    @NonNull
    public static WhosWorkingTabViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the caller must add the returned view, as a fragment's view
        // creation expects; true adds it to root during inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WhosWorkingTabViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WhosWorkingTabViewFragmentBinding>inflateInternal(inflater, R.layout.whos_working_tab_view_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static WhosWorkingTabViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WhosWorkingTabViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent, so the root's declared layout params are not applied against
        // any container.
        return ViewDataBinding.<WhosWorkingTabViewFragmentBinding>inflateInternal(inflater, R.layout.whos_working_tab_view_fragment, null, false, component);
    }

    public static WhosWorkingTabViewFragmentBinding bind(@NonNull View view) {
        // view must be the root of a whos_working_tab_view_fragment tree; the lookup uses that
        // layout id and the result is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WhosWorkingTabViewFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (WhosWorkingTabViewFragmentBinding)bind(component, view, R.layout.whos_working_tab_view_fragment);
    }
}
