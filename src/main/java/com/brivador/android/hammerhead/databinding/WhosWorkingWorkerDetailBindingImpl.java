/*
 * Connects the worker detail item layout to typed view fields, with no bound expressions. A static
 * table gives each view that has an id a slot number. mapBindings fills a 14-slot array from the
 * inflated tree, and the private constructor casts those slots into the superclass fields. The
 * only mutable state is the dirty flag: invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is non-zero.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class WhosWorkingWorkerDetailBindingImpl extends WhosWorkingWorkerDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is kept for the root view, so id'd views start at 1 and the highest slot is 13.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.whosWorkingListUserImageLayout, 1);
        sViewsWithIds.put(R.id.whosWorkingListUserInitials, 2);
        sViewsWithIds.put(R.id.whosWorkingListUserImage, 3);
        sViewsWithIds.put(R.id.whosWorkingListUserOnTheClockIndicator, 4);
        sViewsWithIds.put(R.id.whosWorkingListUserOnBreakIndicator, 5);
        sViewsWithIds.put(R.id.whosWorkingListUserInformationLayout, 6);
        sViewsWithIds.put(R.id.whosWorkingListUsernameLayout, 7);
        // For example, the username text view goes to slot 8, which the private constructor casts
        // to TextView before passing it to the superclass.
        sViewsWithIds.put(R.id.whosWorkingListUsernameText, 8);
        sViewsWithIds.put(R.id.whosWorkingListUserInformationLayoutGpsMarker, 9);
        sViewsWithIds.put(R.id.whosWorkingListJobcodeText, 10);
        sViewsWithIds.put(R.id.whosWorkingListTotalsLayout, 11);
        sViewsWithIds.put(R.id.whosWorkingListDayTotalText, 12);
        sViewsWithIds.put(R.id.whosWorkingListShiftTotalText, 13);
    }

    public WhosWorkingWorkerDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 14 must stay one more than the highest slot in sViewsWithIds so that slots 0 through
        // 13 all fit in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WhosWorkingWorkerDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because this layout observes no objects, which is why
        // onFieldChange has nothing to react to; each cast must match the view type declared in
        // the layout.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tag on the root item layout before setRootTag stores this binding on the root
        // view.
        this.whosWorkingListItemLayout.setTag(null);
        setRootTag(root);
        // Starts with a pending rebind, so the first executeBindings pass runs even though nothing
        // has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value marks the binding as pending, and one bit is enough because
                // executeBindings has no expressions to pick out by flag.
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
        boolean variableSet = true;
            // Reports every variable id as accepted without storing anything, since this binding
            // holds no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag under the same lock that hasPendingBindings takes makes it return
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
