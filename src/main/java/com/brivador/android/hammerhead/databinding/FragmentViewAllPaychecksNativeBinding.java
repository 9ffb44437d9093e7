/*
 * Holds three views of the fragment_view_all_paychecks_native layout, a Material card with its
 * title text and button, and offers static factories that either inflate that layout or bind a
 * view already inflated from it. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call into ViewDataBinding
 * with this layout's id.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentViewAllPaychecksNativeBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.card.MaterialCardView viewAllPaychecksBase;
    @NonNull
    public final android.widget.TextView viewAllPaychecksCardTitle;
    @NonNull
    public final android.widget.Button viewAllPaychecksCardViewButton;

    /**
     * Only stores the views handed in; super receives the count of observable slots the concrete
     * binding uses.
     */
    protected FragmentViewAllPaychecksNativeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.card.MaterialCardView viewAllPaychecksBase
        , android.widget.TextView viewAllPaychecksCardTitle
        , android.widget.Button viewAllPaychecksCardViewButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewAllPaychecksBase = viewAllPaychecksBase;
        this.viewAllPaychecksCardTitle = viewAllPaychecksCardTitle;
        this.viewAllPaychecksCardViewButton = viewAllPaychecksCardViewButton;
    }

    /**
     * Inflates under root, and attachToRoot decides whether the new view is added to it, as with
     * LayoutInflater.
     */
    @NonNull
    public static FragmentViewAllPaychecksNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewAllPaychecksNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentViewAllPaychecksNativeBinding>inflateInternal(inflater, R.layout.fragment_view_all_paychecks_native, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentViewAllPaychecksNativeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewAllPaychecksNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return ViewDataBinding.<FragmentViewAllPaychecksNativeBinding>inflateInternal(inflater, R.layout.fragment_view_all_paychecks_native, null, false, component);
    }

    @NonNull
    public static FragmentViewAllPaychecksNativeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewAllPaychecksNativeBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for a view inflated from fragment_view_all_paychecks_native and
        // casts it to this type.
        return (FragmentViewAllPaychecksNativeBinding)bind(component, view, R.layout.fragment_view_all_paychecks_native);
    }
}
