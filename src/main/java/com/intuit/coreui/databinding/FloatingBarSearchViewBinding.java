/*
 * Binds the floating_bar_search_view layout, which is inflated straight into a caller-supplied
 * parent that then serves as the binding's root. bind finds the clearable search field, the search
 * icon and the back icon by id in that order. The first one missing ends the chain, with its
 * resource name in a NullPointerException.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.custom.ClearableEditText;

public final class FloatingBarSearchViewBinding implements ViewBinding {
    private final View rootView;
    @NonNull
    public final ClearableEditText cetSearchView;
    @NonNull
    public final ImageView ivSearchView;
    @NonNull
    public final ImageView ivSearchViewBack;

    private FloatingBarSearchViewBinding(@NonNull View rootView, @NonNull ClearableEditText cetSearchView, @NonNull ImageView ivSearchView, @NonNull ImageView ivSearchViewBack) {
        this.rootView = rootView;
        this.cetSearchView = cetSearchView;
        this.ivSearchView = ivSearchView;
        this.ivSearchViewBack = ivSearchViewBack;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FloatingBarSearchViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent cannot be null because the views are added to it and it becomes the root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a root given and no attach flag, inflate attaches the new views to parent; bind
        // then searches parent for the three children.
        inflater.inflate(R.layout.floating_bar_search_view, parent);
        return bind(parent);
    }

    @NonNull
    public static FloatingBarSearchViewBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.cetSearchView;
        ClearableEditText cetSearchView = (ClearableEditText) ViewBindings.findChildViewById(rootView, id);
        if (cetSearchView != null) {
            id = R.id.ivSearchView;
            ImageView ivSearchView = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSearchView != null) {
                id = R.id.ivSearchViewBack;
                ImageView ivSearchViewBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivSearchViewBack != null) {
                    // No cast is applied, so any View containing these ids can serve as the root.
                    return new FloatingBarSearchViewBinding(rootView, cetSearchView, ivSearchView, ivSearchViewBack);
                }
            }
        }
        // Say ivSearchView is absent: id was last set to R.id.ivSearchView, and that name is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
