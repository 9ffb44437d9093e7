/*
 * Binds the collapse_expand_header_view layout, which is inflated straight into a caller's parent
 * rather than as a separate root. bind finds the header image and then the label text by id, and
 * reports the first one that is missing by its resource name.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class CollapseExpandHeaderViewBinding implements ViewBinding {
    private final View rootView;
    @NonNull
    public final ImageView ivCollapseExpandHeader;
    @NonNull
    public final TextView tvCollapseExpandHeaderLabel;

    private CollapseExpandHeaderViewBinding(@NonNull View rootView, @NonNull ImageView ivCollapseExpandHeader, @NonNull TextView tvCollapseExpandHeaderLabel) {
        this.rootView = rootView;
        this.ivCollapseExpandHeader = ivCollapseExpandHeader;
        this.tvCollapseExpandHeaderLabel = tvCollapseExpandHeaderLabel;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CollapseExpandHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent is rejected up front because the layout is always inflated into it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, inflate adds the inflated views to parent, so
        // parent itself becomes the binding's root.
        inflater.inflate(R.layout.collapse_expand_header_view, parent);
        return bind(parent);
    }

    @NonNull
    public static CollapseExpandHeaderViewBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.ivCollapseExpandHeader;
        ImageView ivCollapseExpandHeader = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCollapseExpandHeader != null) {
            id = R.id.tvCollapseExpandHeaderLabel;
            TextView tvCollapseExpandHeaderLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCollapseExpandHeaderLabel != null) {
                // Unlike most bindings here, rootView is kept as a plain View with no cast.
                return new CollapseExpandHeaderViewBinding(rootView, ivCollapseExpandHeader, tvCollapseExpandHeaderLabel);
            }
        }
        // id holds whichever lookup failed, for example R.id.tvCollapseExpandHeaderLabel if only
        // the image was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
