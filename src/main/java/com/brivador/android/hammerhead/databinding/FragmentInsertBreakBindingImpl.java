/*
 * Fills the 34 handles declared by FragmentInsertBreakBinding from an inflated view tree; the
 * binding has no variables and no observed fields. The public constructor has mapBindings walk the
 * tree into 35 slots. The private constructor casts the slots into the parent's parameter order,
 * clears the tags it used and marks the binding dirty. After that, each rebind only clears the
 * dirty flag, so hasPendingBindings turns false without touching any view.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentInsertBreakBindingImpl extends FragmentInsertBreakBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids take slots 2 to 34; slot 0 is the root and slot 1 is left to a view found
        // by tag, so neither has an id entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.insert_break_summary_item_1, 2);
        sViewsWithIds.put(R.id.insert_break_summary_item_2, 3);
        sViewsWithIds.put(R.id.insert_break_summary_item_3, 4);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview, 5);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_title, 6);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_start_title, 7);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_start_value, 8);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_end_title, 9);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_end_value, 10);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_total_title, 11);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_total_value, 12);
        sViewsWithIds.put(R.id.insert_break_timesheet_overview_div, 13);
        sViewsWithIds.put(R.id.insert_break_start_time_parent, 14);
        sViewsWithIds.put(R.id.insert_break_start_time_label, 15);
        sViewsWithIds.put(R.id.insert_break_start_time_value, 16);
        sViewsWithIds.put(R.id.imageView8, 17);
        sViewsWithIds.put(R.id.insert_break_start_time_parent_div, 18);
        sViewsWithIds.put(R.id.insert_break_break_selector, 19);
        sViewsWithIds.put(R.id.insert_break_break_selector_title, 20);
        sViewsWithIds.put(R.id.insert_break_break_selector_value, 21);
        sViewsWithIds.put(R.id.imageView7, 22);
        sViewsWithIds.put(R.id.insert_break_break_selector_div, 23);
        sViewsWithIds.put(R.id.insert_break_optional_duration, 24);
        sViewsWithIds.put(R.id.insert_break_optional_duration_title, 25);
        sViewsWithIds.put(R.id.insert_break_optional_duration_value, 26);
        sViewsWithIds.put(R.id.insert_break_optional_duration_chevron, 27);
        sViewsWithIds.put(R.id.insert_break_summary_div_small, 28);
        sViewsWithIds.put(R.id.insert_break_summary_div, 29);
        sViewsWithIds.put(R.id.insert_break_timesheet_summary_title, 30);
        sViewsWithIds.put(R.id.insert_break_summary_total_div, 31);
        sViewsWithIds.put(R.id.insert_break_summary_total_title, 32);
        sViewsWithIds.put(R.id.insert_break_summary_total_value, 33);
        sViewsWithIds.put(R.id.insert_break_save, 34);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentInsertBreakBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 35 slots hold the root at 0, the tagged view at 1 and the views with ids at 2 to 34;
        // a slot number above 34 would not fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentInsertBreakBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are matched to the parent's alphabetical parameters, not to numeric order:
        // imageView7 takes slot 22, imageView8 takes slot 17 and insertBreakSummaryParent takes
        // slot 1. A cast throws ClassCastException if a slot holds a view of another type. The 0
        // tells the parent that no fields are observed.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[34]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[30]
            );
        // insertBreakSummaryParent was located by its binding tag in slot 1, so that tag is
        // cleared after use, like the root's below.
        this.insertBreakSummaryParent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Leaves the binding dirty so the first requested rebind runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag listed in the mapping below, so 0x1 marks everything
                // dirty; the lock pairs with the read in hasPendingBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means a rebind is still owed; the read happens under the same lock
            // the writers use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports true for every id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
