/*
 * Binds the views of this timesheet clock-in layout to fields of
 * FragmentViewCurrentTimesheetAutoClockinBinding and tracks whether a rebind is pending.
 * mapBindings uses the static id table to fill a slot array, and the private constructor passes
 * those slots to the superclass. invalidateAll, hasPendingBindings and executeBindings share one
 * dirty word under the instance lock. No variables or observable fields are bound, so a rebind
 * only clears that word.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentViewCurrentTimesheetAutoClockinBindingImpl extends FragmentViewCurrentTimesheetAutoClockinBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is kept for the root view and each listed id takes one of slots 1 to 9, which is
        // why mapBindings is asked for 10 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.autoClockinNotOnJobsiteDescription, 1);
        sViewsWithIds.put(R.id.autoClockinJobsiteMapContainer, 2);
        sViewsWithIds.put(R.id.autoClockinNotOnJobsiteMap, 3);
        sViewsWithIds.put(R.id.autoClockinJobsiteToArriveAt, 4);
        sViewsWithIds.put(R.id.autoClockinNotOnJobsiteMapDivider, 5);
        sViewsWithIds.put(R.id.cancelClockin, 6);
        sViewsWithIds.put(R.id.auto_clockin_arrived, 7);
        sViewsWithIds.put(R.id.autoClockinNotOnJobsiteSuccessImage, 8);
        sViewsWithIds.put(R.id.autoClockinNotOnJobsiteSuccessText, 9);
    }

    public FragmentViewCurrentTimesheetAutoClockinBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentViewCurrentTimesheetAutoClockinBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: cancelClockin sits in
        // slot 6 but is passed ninth, and the root from slot 0 goes last as a MotionLayout; 0
        // local fields means nothing is observed.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.gms.maps.MapView) bindings[3]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.Button) bindings[6]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
            );
        this.locoationNoOnJobsiteLayout.setTag(null);
        setRootTag(root);
        // Narrows the all-ones dirty word to 1, so hasPendingBindings reports true until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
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
            // Clearing to 0 is the whole of the work; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
