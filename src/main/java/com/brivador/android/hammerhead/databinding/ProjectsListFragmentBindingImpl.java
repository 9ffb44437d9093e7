/*
 * Concrete binding for projects_list_fragment. It maps the inflated tree into an array of eight
 * views, passes them to the abstract parent as its fields, and schedules one rebind. No variables
 * or observed fields are declared here, so the dirty-flag bookkeeping only records whether that
 * first rebind has run.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsListFragmentBindingImpl extends ProjectsListFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0 and 1 are absent because those
     * two views are located by their binding tags instead of ids. For example, projectsList's id
     * maps to 7, so bindings[7] is cast to RecyclerView and becomes the projectsList field.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.projectsListEmptyView, 2);
        sViewsWithIds.put(R.id.noConnectionUI, 3);
        sViewsWithIds.put(R.id.projectListRetryButton, 4);
        sViewsWithIds.put(R.id.projectLoadingProgressBar, 5);
        sViewsWithIds.put(R.id.projectsSwipeToRefresh, 6);
        sViewsWithIds.put(R.id.projectsList, 7);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first pass;
     * executeBindings writes 0.
     */
    private long mDirtyFlags = -1L;

    public ProjectsListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array length: slot 0 holds the root CoordinatorLayout, slot 1 the
        // ConstraintLayout, and slots 2 to 7 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ProjectsListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so
        // noConnectionUI comes first from bindings[3]. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
            );
        // Clears the tags by which mapBindings located slots 1 and 0. setRootTag then ties root to
        // this binding.
        this.projectsListFragment.setTag(null);
        this.projectsListFragmentParent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single dirty bit under the lock, then calling requestRebind,
                // schedules executeBindings, which here only clears the flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, but stores nothing and schedules no rebind.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        return;
    }
}
