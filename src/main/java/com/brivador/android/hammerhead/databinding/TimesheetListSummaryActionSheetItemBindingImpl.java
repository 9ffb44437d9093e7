/*
 * Backs the summary action sheet item binding by locating its views and tracking one dirty bit.
 * The constructor maps the layout into a ten-slot array, hands the slots to the base class by
 * position, and calls invalidateAll. No value is bound into any view, so executeBindings only
 * clears the bit.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class TimesheetListSummaryActionSheetItemBindingImpl extends TimesheetListSummaryActionSheetItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each view except the root is found by id into slots 1 to 9. Slot 0 is the root, which
        // the constructor passes on as timesheetRowContainer.
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.parent_title, 2);
        sViewsWithIds.put(R.id.jobcodeBadgeContainer, 3);
        sViewsWithIds.put(R.id.jobcodePaidBadge, 4);
        sViewsWithIds.put(R.id.jobcodeUnpaidBadge, 5);
        sViewsWithIds.put(R.id.flagIcon, 6);
        sViewsWithIds.put(R.id.activeBubble, 7);
        sViewsWithIds.put(R.id.totalTimeContainer, 8);
        sViewsWithIds.put(R.id.timeInOut, 9);
    }

    public TimesheetListSummaryActionSheetItemBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 10 covers slot 0 for the root plus slots 1 to 9 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes,
                sViewsWithIds));
    }

    private TimesheetListSummaryActionSheetItemBindingImpl(
            androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.view.View) bindings[7]
                , (android.widget.ImageView) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[8]
        );
        // Only the root's tag is cleared, because the root is the one view not found through
        // sViewsWithIds.
        this.timesheetRowContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 replaces the all-ones starting value. Any nonzero value makes hasPendingBindings
            // return true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit is the whole pass, so hasPendingBindings becomes false after the first
        // rebind and stays false until invalidateAll runs again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
