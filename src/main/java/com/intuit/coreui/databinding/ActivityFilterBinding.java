/*
 * Binds the activity_filter layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up the filter view, the included cancel/save toolbar and the toolbar
 * shadow by id, in that order. The first view it cannot find stops the chain, and that view's
 * resource name goes into a NullPointerException.
 */
package com.intuit.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.intuit.coreui.R;
import com.intuit.coreui.uicomponents.layout.FilterView;

public final class ActivityFilterBinding implements ViewBinding {
    private final RelativeLayout rootView;
    @NonNull
    public final FilterView filter;
    @NonNull
    public final ToolbarCancelSaveBinding toolbarCancelDone;
    @NonNull
    public final View toolbarShadow;

    private ActivityFilterBinding(@NonNull RelativeLayout rootView, @NonNull FilterView filter, @NonNull ToolbarCancelSaveBinding toolbarCancelDone, @NonNull View toolbarShadow) {
        this.rootView = rootView;
        this.filter = filter;
        this.toolbarCancelDone = toolbarCancelDone;
        this.toolbarShadow = toolbarShadow;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params without
        // attaching; attaching is done just below if asked.
        View root = inflater.inflate(R.layout.activity_filter, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFilterBinding bind(@NonNull View rootView) {
        // id tracks the view currently being looked up, for the error message
        int id = R.id.filter;
        FilterView filter = (FilterView) ViewBindings.findChildViewById(rootView, id);
        if (filter != null) {
            id = R.id.toolbarCancelDone;
            View toolbarCancelDoneRoot = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCancelDoneRoot != null) {
                // The included toolbar is bound on its own, so its children are reached through
                // toolbarCancelDone.
                ToolbarCancelSaveBinding toolbarCancelDone = ToolbarCancelSaveBinding.bind(toolbarCancelDoneRoot);
                id = R.id.toolbarShadow;
                View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
                if (toolbarShadow != null) {
                    return new ActivityFilterBinding((RelativeLayout) rootView, filter, toolbarCancelDone, toolbarShadow);
                }
            }
        }
        // id names the lookup that failed; if filter and toolbarCancelDone were found but
        // toolbarShadow was not, the message names toolbarShadow.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
