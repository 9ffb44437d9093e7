/*
 * Abstract binding for fragment_disabled_account. It holds final references to an image, a title,
 * a subtext, a sign-out button and a retry button, plus a bindable DisabledAccountViewModel named
 * mVm that a subclass sets through setVm. Instances come from the static inflate and bind methods,
 * which pass R.layout.fragment_disabled_account and the default component to ViewDataBinding.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountViewModel;

public abstract class FragmentDisabledAccountBinding extends ViewDataBinding {
    @NonNull
    public final ImageView disabledAccountImageView;

    @NonNull
    public final Button disabledAccountSignOutButton;

    @NonNull
    public final TextView disabledAccountTitleTextView;

    @NonNull
    public final Button retryButton;

    @NonNull
    public final TextView subtext;

    /**
     * Stays null until setVm runs; getVm returns it as stored.
     */
    @Bindable
    protected DisabledAccountViewModel mVm;

    /**
     * The two Button parameters share a type, and so do the two TextView parameters, so swapped
     * arguments would still compile; the order must follow the field list.
     */
    protected FragmentDisabledAccountBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ImageView disabledAccountImageView,
        Button disabledAccountSignOutButton, TextView disabledAccountTitleTextView,
        Button retryButton, TextView subtext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disabledAccountImageView = disabledAccountImageView;
        this.disabledAccountSignOutButton = disabledAccountSignOutButton;
        this.disabledAccountTitleTextView = disabledAccountTitleTextView;
        this.retryButton = retryButton;
        this.subtext = subtext;
    }

    public abstract void setVm(@Nullable DisabledAccountViewModel vm);

    @Nullable
    public DisabledAccountViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static FragmentDisabledAccountBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only lends layout parameters and the inflated view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDisabledAccountBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentDisabledAccountBinding>inflateInternal(inflater, R.layout.fragment_disabled_account, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentDisabledAccountBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout parameters are applied to the root view.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDisabledAccountBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<FragmentDisabledAccountBinding>inflateInternal(inflater, R.layout.fragment_disabled_account, null, false, component);
    }

    @NonNull
    public static FragmentDisabledAccountBinding bind(@NonNull View view) {
        // Binds an existing fragment_disabled_account view instead of inflating; the deprecated
        // overload below takes an explicit component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentDisabledAccountBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentDisabledAccountBinding)bind(component, view, R.layout.fragment_disabled_account);
    }
}
