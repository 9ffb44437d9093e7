/*
 * Concrete binding for projects_list_item_v2. mapBindings collects seventeen views into an array:
 * sixteen go to the parent's fields, and the root LinearLayout is kept privately. A single rebind
 * is then scheduled. No variables or observed fields exist, so mDirtyFlags only records whether
 * that rebind is still pending.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsListItemV2BindingImpl extends ProjectsListItemV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots 1 to 16; slot 0 is the root, found by its tag. For instance,
     * clockButton's id maps to 14, so bindings[14] is cast to Button and becomes clockButton.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.overviewProjectsCard, 1);
        sViewsWithIds.put(R.id.cardConstraintLayout, 2);
        sViewsWithIds.put(R.id.projectDueValueContainer, 3);
        sViewsWithIds.put(R.id.projectOnTheClockIndicator, 4);
        sViewsWithIds.put(R.id.dueValueTextView, 5);
        sViewsWithIds.put(R.id.nameTextView, 6);
        sViewsWithIds.put(R.id.jobcodeTextView, 7);
        sViewsWithIds.put(R.id.circleProgressBar, 8);
        sViewsWithIds.put(R.id.hoursWorkedTextView, 9);
        sViewsWithIds.put(R.id.locationIcon, 10);
        sViewsWithIds.put(R.id.locationTextView, 11);
        sViewsWithIds.put(R.id.buttonVerticalDivider, 12);
        sViewsWithIds.put(R.id.buttonHorizontalDivider, 13);
        sViewsWithIds.put(R.id.clockButton, 14);
        sViewsWithIds.put(R.id.activityButton, 15);
        sViewsWithIds.put(R.id.unreadIndicator, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * All bits are set at construction, so hasPendingBindings stays true until executeBindings
     * runs and writes 0.
     */
    private long mDirtyFlags = -1L;

    public ProjectsListItemV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array length, one slot for each index from 0 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ProjectsListItemV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order, so activityButton comes
        // first from bindings[15]. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.jackandphantom.circularprogressbar.CircleProgressbar) bindings[8]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[16]
            );
        // The parent has no field for the root, so it is held here and its tag is cleared before
        // setRootTag ties root to this binding.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting the one dirty bit under the lock, then calling requestRebind, schedules
        // executeBindings, which binds nothing and only clears the flag.
        synchronized(this) {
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
        // Reports any variable id as set, but stores nothing and marks nothing dirty.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells the library that no field change needs a rebind, consistent with
        // the 0 observable fields passed to super.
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
