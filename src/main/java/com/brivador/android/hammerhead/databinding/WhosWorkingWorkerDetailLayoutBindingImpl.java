/*
 * Fills the worker detail card binding from an inflated view tree and keeps a one-word dirty flag
 * with nothing to bind. sViewsWithIds gives the eight id'd views slots 1 to 8, mapBindings
 * collects them into a nine-slot array with the root in slot 0, and the private constructor casts
 * each slot into the argument position the superclass constructor expects. invalidateAll sets the
 * flag and requests a rebind, and executeBindings only clears it.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class WhosWorkingWorkerDetailLayoutBindingImpl extends WhosWorkingWorkerDetailLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids start at 1 because slot 0 is reserved for the root CardView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.whos_working_worker_detail_list_item, 1);
        sViewsWithIds.put(R.id.whos_working_worker_detail_divider_line, 2);
        sViewsWithIds.put(R.id.whos_working_worker_detail_location_container, 3);
        sViewsWithIds.put(R.id.whos_working_worker_detail_view_location_icon, 4);
        sViewsWithIds.put(R.id.whos_working_worker_detail_view_location_time_text, 5);
        sViewsWithIds.put(R.id.whos_working_worker_detail_view_location_accuracy, 6);
        // For example, the low-accuracy warning maps to slot 7, which the constructor passes as
        // the first argument, so it becomes whosWorkingDetailViewLowAccuracyWarning.
        sViewsWithIds.put(R.id.whos_working_detail_view_low_accuracy_warning, 7);
        sViewsWithIds.put(R.id.whos_working_worker_detail_view_timeline, 8);
    }

    public WhosWorkingWorkerDetailLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the root at 0 plus the eight id'd views at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WhosWorkingWorkerDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not the slot order: slot 7 comes first,
        // slot 0 (the root card) is third, and slot 8 is last.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (android.view.View) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (com.brivador.android.rtb.modules.whosworking.WhosWorkingWorkerListItem) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            );
        // Clears the root card's tag before setRootTag stores this binding on the root view.
        this.whosWorkingWorkerDetailLayout.setTag(null);
        setRootTag(root);
        // Marks the binding pending right away, so the first executeBindings pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough to mark the binding pending because no expression depends on
                // which bit is set.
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
            // Accepts any variable id without storing anything, since the layout declares no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because zero local fields were registered, so no observable change can
        // reach here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
