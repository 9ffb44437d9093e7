/*
 * Exposes the four children of the user_icon_view layout: two plain indicator views, a text view
 * for initials and an image view. Inflation goes through ViewDataBinding.inflateInternal with
 * R.layout.user_icon_view, and binding wraps an already inflated tree; each short overload fills
 * in DataBindingUtil.getDefaultComponent() and delegates to its deprecated twin. The fields are
 * final and set once in the constructor.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class UserIconViewBinding extends ViewDataBinding {
    /**
     * Typed only as View, so without a cast only View methods such as visibility or background
     * changes are available.
     */
    @NonNull
    public final View clockedInIndicator;

    @NonNull
    public final View onBreakIndicator;

    @NonNull
    public final AppCompatTextView profileImageInitials;

    @NonNull
    public final AppCompatImageView profileImageView;

    /**
     * Arguments follow alphabetical field order: the two View indicators come first and are easy
     * to swap, since either would compile in the other's slot.
     */
    protected UserIconViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View clockedInIndicator, View onBreakIndicator, AppCompatTextView profileImageInitials,
            AppCompatImageView profileImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clockedInIndicator = clockedInIndicator;
        this.onBreakIndicator = onBreakIndicator;
        this.profileImageInitials = profileImageInitials;
        this.profileImageView = profileImageView;
    }

    @NonNull
    public static UserIconViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root may be null; then attachToRoot has nothing to attach to and the layout root's
        // params are not resolved.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UserIconViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<UserIconViewBinding>inflateInternal(inflater, R.layout.user_icon_view, root, attachToRoot, component);
    }

    @NonNull
    public static UserIconViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static UserIconViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Always inflates detached, so the caller must add the returned root view to a parent.
        return ViewDataBinding.<UserIconViewBinding>inflateInternal(inflater, R.layout.user_icon_view, null, false, component);
    }

    public static UserIconViewBinding bind(@NonNull View view) {
        // Fails for a view that was not inflated from user_icon_view, since the lookup uses that
        // layout id before the cast.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static UserIconViewBinding bind(@NonNull View view, @Nullable Object component) {
        return (UserIconViewBinding)bind(component, view, R.layout.user_icon_view);
    }
}
