/*
 * Binds the not-on-jobsite bottom sheet layout. It maps fourteen id-tagged views plus the root
 * MotionLayout into an array and hands them to the parent binding's constructor as typed fields.
 * The layout declares no bound expressions and observes nothing, so the dirty flag only records
 * that a pass was requested. The pass itself writes nothing to any view. Construction ends with
 * invalidateAll, which schedules that single pass.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentLocationNotOnJobsiteBottomSheetBindingImpl extends FragmentLocationNotOnJobsiteBottomSheetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is kept for the
        // root, which is why the indices start at 1 and the array size passed below is 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.notOnJobsiteMap, 1);
        sViewsWithIds.put(R.id.notOnJobsiteClose, 2);
        sViewsWithIds.put(R.id.notOnJobsiteBottomSheetShadow, 3);
        sViewsWithIds.put(R.id.notOnJobsiteFullBackground, 4);
        sViewsWithIds.put(R.id.notOnJobsiteSubtext, 5);
        sViewsWithIds.put(R.id.notOnJobsiteBackground, 6);
        sViewsWithIds.put(R.id.notOnJobsiteBottomSheetTop, 7);
        sViewsWithIds.put(R.id.notOnJobsiteBottomSheetHandle, 8);
        sViewsWithIds.put(R.id.notOnJobsiteDescription, 9);
        sViewsWithIds.put(R.id.notOnJobsiteMapDivider, 10);
        sViewsWithIds.put(R.id.notOnJobsiteTouchTarget, 11);
        sViewsWithIds.put(R.id.clockInOnArrive, 12);
        sViewsWithIds.put(R.id.clockInNow, 13);
        sViewsWithIds.put(R.id.bottomOfMapGuideline, 14);
    }

    public FragmentLocationNotOnJobsiteBottomSheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills 15 slots: the root plus 14 ids. The
        // private constructor then casts each slot to the type its field expects, so changing a
        // view's type in the layout makes that cast throw ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentLocationNotOnJobsiteBottomSheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero is passed because nothing here is observed. The view
        // arguments follow the parent constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[0]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[4]
            , (com.google.android.gms.maps.MapView) bindings[1]
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[11]
            );
        // The root's mapping tag is cleared before setRootTag stores this binding on the root
        // view.
        this.locoationNoOnJobsiteLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has. Any nonzero value makes hasPendingBindings
                // report true until executeBindings runs.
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
        // No observable fields are registered, so no change report can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so the pass only resets the flags to zero, which ends the pending
            // state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
