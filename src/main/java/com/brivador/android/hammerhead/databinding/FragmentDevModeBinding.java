/*
 * Abstract binding for the fragment_dev_mode layout. It exposes eleven of the layout's views as
 * final fields, plus a bindable DevModeViewModel that the concrete subclass sets. The static
 * inflate and bind methods pass R.layout.fragment_dev_mode and the default component to
 * ViewDataBinding. The subclass's constructor supplies the views in the parameter order declared
 * here, together with the count of observed local fields.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.devMode.DevModeViewModel;

public abstract class FragmentDevModeBinding extends ViewDataBinding {
    @NonNull
    public final View bottomSheetHandle;

    /**
     * The subclass gives this view a click listener that clears dev mode through the view model.
     */
    @NonNull
    public final AppCompatTextView devModeClear;

    /**
     * The subclass sets its visibility from the view model's isInDevMode value: VISIBLE when true,
     * GONE otherwise.
     */
    @NonNull
    public final ConstraintLayout devModeEnabledLayout;

    @NonNull
    public final View devModeHeaderDivider;

    @NonNull
    public final RecyclerView devModeRecyclerView;

    @NonNull
    public final AppCompatTextView devModeStatus;

    /**
     * Its text follows the view model's brivadorUrl.
     */
    @NonNull
    public final AppCompatTextView devModeBrivadorUrl;

    @NonNull
    public final AppCompatTextView devModeVersion;

    /**
     * Shown only while isConnectedToVPN holds true.
     */
    @NonNull
    public final AppCompatTextView devModeVpnStatus;

    @NonNull
    public final AppCompatTextView devModeWarningMessage;

    @NonNull
    public final AppCompatTextView devModeWarningTitle;

    /**
     * Written only by the subclass's setViewModel, which also marks the bindings dirty;
     * getViewModel returns it unchanged.
     */
    @Bindable
    protected DevModeViewModel mViewModel;

    /**
     * Seven of the eleven view parameters are AppCompatTextView, so the compiler cannot catch a
     * swapped argument; the order must match the field list.
     */
    protected FragmentDevModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        View bottomSheetHandle, AppCompatTextView devModeClear,
        ConstraintLayout devModeEnabledLayout, View devModeHeaderDivider,
        RecyclerView devModeRecyclerView, AppCompatTextView devModeStatus,
        AppCompatTextView devModeBrivadorUrl, AppCompatTextView devModeVersion,
        AppCompatTextView devModeVpnStatus, AppCompatTextView devModeWarningMessage,
        AppCompatTextView devModeWarningTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomSheetHandle = bottomSheetHandle;
        this.devModeClear = devModeClear;
        this.devModeEnabledLayout = devModeEnabledLayout;
        this.devModeHeaderDivider = devModeHeaderDivider;
        this.devModeRecyclerView = devModeRecyclerView;
        this.devModeStatus = devModeStatus;
        this.devModeBrivadorUrl = devModeBrivadorUrl;
        this.devModeVersion = devModeVersion;
        this.devModeVpnStatus = devModeVpnStatus;
        this.devModeWarningMessage = devModeWarningMessage;
        this.devModeWarningTitle = devModeWarningTitle;
    }

    public abstract void setViewModel(@Nullable DevModeViewModel viewModel);

    @Nullable
    public DevModeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentDevModeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the layout is inflated using root's layout parameters but is not
        // added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevModeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDevModeBinding>inflateInternal(inflater, R.layout.fragment_dev_mode, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDevModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevModeBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentDevModeBinding>inflateInternal(inflater, R.layout.fragment_dev_mode, null, false, component);
    }

    @NonNull
    public static FragmentDevModeBinding bind(@NonNull View view) {
        // Binds an already inflated fragment_dev_mode view rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevModeBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentDevModeBinding)bind(component, view, R.layout.fragment_dev_mode);
    }
}
