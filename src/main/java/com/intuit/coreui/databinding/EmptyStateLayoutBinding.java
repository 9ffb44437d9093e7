/*
 * Binds the empty_state_layout, a scrolling root that holds a title text and a subtitle text.
 * inflate builds the tree and optionally attaches it, then bind finds the subtitle first and the
 * title second by id. It throws with the resource name of the first one not found.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;

public final class EmptyStateLayoutBinding implements ViewBinding {
    private final NestedScrollView rootView;
    @NonNull
    public final TextView tvEmptyStateSubTitleText;
    @NonNull
    public final TextView tvEmptyStateTitleText;

    private EmptyStateLayoutBinding(@NonNull NestedScrollView rootView, @NonNull TextView tvEmptyStateSubTitleText, @NonNull TextView tvEmptyStateTitleText) {
        this.rootView = rootView;
        this.tvEmptyStateSubTitleText = tvEmptyStateSubTitleText;
        this.tvEmptyStateTitleText = tvEmptyStateTitleText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public NestedScrollView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static EmptyStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmptyStateLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only shapes the layout params; adding the root to
        // parent is done just below.
        View root = inflater.inflate(R.layout.empty_state_layout, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmptyStateLayoutBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.tvEmptyStateSubTitleText;
        TextView tvEmptyStateSubTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvEmptyStateSubTitleText != null) {
            id = R.id.tvEmptyStateTitleText;
            TextView tvEmptyStateTitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyStateTitleText != null) {
                // The root is cast to NestedScrollView, so bind must receive the layout's own
                // root.
                return new EmptyStateLayoutBinding((NestedScrollView) rootView, tvEmptyStateSubTitleText, tvEmptyStateTitleText);
            }
        }
        // If the subtitle lookup succeeds but the title lookup does not, id is
        // R.id.tvEmptyStateTitleText and that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
