/*
 * Abstract binding for the fragment_dev_feature_gate layout. It holds final references to six of
 * that layout's views and a bindable DevFeatureGateViewModel slot, and leaves setViewModel to a
 * subclass. Callers get an instance through the static inflate or bind methods. These pass the
 * layout id and the default binding component to ViewDataBinding, and the concrete subclass then
 * supplies the views to the protected constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.brivador.android.hammerhead.R;
import com.brivador.android.modules.devMode.tools.featureGate.DevFeatureGateViewModel;

public abstract class FragmentDevFeatureGateBinding extends ViewDataBinding {
    @NonNull
    public final ImageView devFeatureGateAdd;

    @NonNull
    public final View devFeatureGateDivider;

    @NonNull
    public final View devFeatureGateHandle;

    @NonNull
    public final RecyclerView devFeatureGateList;

    @NonNull
    public final AppCompatTextView devFeatureGateMessage;

    @NonNull
    public final AppCompatTextView devFeatureGateTitle;

    /**
     * Read by getViewModel and written only by the subclass's setViewModel; it stays null until a
     * view model is set.
     */
    @Bindable
    protected DevFeatureGateViewModel mViewModel;

    /**
     * Each view argument is stored as given. Several parameters share the View or
     * AppCompatTextView type, so a subclass that passes them in the wrong order would still
     * compile; the order must follow the field list.
     */
    protected FragmentDevFeatureGateBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView devFeatureGateAdd, View devFeatureGateDivider, View devFeatureGateHandle,
        RecyclerView devFeatureGateList, AppCompatTextView devFeatureGateMessage,
        AppCompatTextView devFeatureGateTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.devFeatureGateAdd = devFeatureGateAdd;
        this.devFeatureGateDivider = devFeatureGateDivider;
        this.devFeatureGateHandle = devFeatureGateHandle;
        this.devFeatureGateList = devFeatureGateList;
        this.devFeatureGateMessage = devFeatureGateMessage;
        this.devFeatureGateTitle = devFeatureGateTitle;
    }

    public abstract void setViewModel(@Nullable DevFeatureGateViewModel viewModel);

    @Nullable
    public DevFeatureGateViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static FragmentDevFeatureGateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevFeatureGateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDevFeatureGateBinding>inflateInternal(inflater, R.layout.fragment_dev_feature_gate, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDevFeatureGateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout parameters are applied to the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevFeatureGateBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentDevFeatureGateBinding>inflateInternal(inflater, R.layout.fragment_dev_feature_gate, null, false, component);
    }

    @NonNull
    public static FragmentDevFeatureGateBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDevFeatureGateBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Binds an already inflated view instead of inflating a new one; the cast assumes the view
        // came from fragment_dev_feature_gate.
        return (FragmentDevFeatureGateBinding)bind(component, view, R.layout.fragment_dev_feature_gate);
    }
}
