/*
 * Holds typed references to the two MaterialTextView children of the unsupported_settings_fragment
 * layout and offers the usual ways to get one. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id. Both bind overloads wrap a view that was
 * already inflated from it. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), which is null unless the app has set one. The view fields
 * are final and set only by the constructor, so a reference taken from them stays valid for the
 * binding's whole life.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.hammerhead.R;

public abstract class UnsupportedSettingsFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialTextView unsupportedSettingsFragmentBody;

    @NonNull
    public final MaterialTextView unsupportedSettingsFragmentTitle;

    /**
     * Parameters after _localFieldCount follow the field names in alphabetical order, body before
     * title. Both are MaterialTextView, so passing them swapped would still compile but put each
     * text in the other view.
     */
    protected UnsupportedSettingsFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, MaterialTextView unsupportedSettingsFragmentBody,
            MaterialTextView unsupportedSettingsFragmentTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.unsupportedSettingsFragmentBody = unsupportedSettingsFragmentBody;
        this.unsupportedSettingsFragmentTitle = unsupportedSettingsFragmentTitle;
    }

    @NonNull
    public static UnsupportedSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the caller adds the
        // returned view itself; with true, the view is added to root as part of inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UnsupportedSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<UnsupportedSettingsFragmentBinding>inflateInternal(inflater, R.layout.unsupported_settings_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static UnsupportedSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout params declared on the layout's root element are not
        // resolved against any container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UnsupportedSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<UnsupportedSettingsFragmentBinding>inflateInternal(inflater, R.layout.unsupported_settings_fragment, null, false, component);
    }

    public static UnsupportedSettingsFragmentBinding bind(@NonNull View view) {
        // view must be the root of an inflated unsupported_settings_fragment layout, because the
        // lookup is keyed on that layout id and its result is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UnsupportedSettingsFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (UnsupportedSettingsFragmentBinding)bind(component, view, R.layout.unsupported_settings_fragment);
    }
}
