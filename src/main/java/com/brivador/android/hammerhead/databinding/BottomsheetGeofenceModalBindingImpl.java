/*
 * Concrete binding for the geofence bottom-sheet layout. One mapBindings pass over the inflated
 * tree fills a sixteen-slot array, and the constructor casts each slot into the matching parent
 * field. Pending work is tracked by one dirty-flag word guarded by the instance lock:
 * invalidateAll sets it and requests a rebind, and executeBindings clears it. No variables or
 * observable fields are bound.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class BottomsheetGeofenceModalBindingImpl extends BottomsheetGeofenceModalBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 0, 1 and 2 are absent from this map; they hold the root coordinator layout, the
        // linear layout and the clock-in button container, which mapBindings locates by tags those
        // views carry.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.geofenceModalClockoutButtons, 3);
        sViewsWithIds.put(R.id.geofenceModalMapView, 4);
        sViewsWithIds.put(R.id.geofenceModalBottomSheet, 5);
        sViewsWithIds.put(R.id.bottomSheetShadow, 6);
        sViewsWithIds.put(R.id.bottomSheet, 7);
        sViewsWithIds.put(R.id.topOfBottomSheetShadow, 8);
        sViewsWithIds.put(R.id.topOfBottomSheet, 9);
        sViewsWithIds.put(R.id.bottomSheetHandleTarget, 10);
        sViewsWithIds.put(R.id.bottomSheetHandle, 11);
        sViewsWithIds.put(R.id.geofenceModalBottomSheetScrollview, 12);
        sViewsWithIds.put(R.id.geofenceModalClockinButtonsShadow, 13);
        sViewsWithIds.put(R.id.geofenceClockinButtonsLeft, 14);
        sViewsWithIds.put(R.id.geofenceClockinButtonsRight, 15);
    }

    public BottomsheetGeofenceModalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the thirteen IDs registered above plus slots 0, 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BottomsheetGeofenceModalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order follows the parent constructor's parameters; for example, slot 7 becomes
        // bottomSheet and slot 0 becomes bottomSheetLayout.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[10]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.view.View) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[14]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[3]
            , (com.google.android.gms.maps.MapView) bindings[4]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            );
        // Clears the tags that marked these three views for mapBindings; the root's tag is then
        // reused to hold this binding.
        this.bottomSheetLayout.setTag(null);
        this.geofenceModalBottomSheetLinearLayout.setTag(null);
        this.geofenceModalClockinButtons.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings return true until executeBindings
                // runs.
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
        // No observable fields are registered, so field changes never report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
