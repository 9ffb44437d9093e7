/*
 * Locates the views of the geofence required-fields modal and hands them to
 * GeofenceModalEnterRequiredFieldsBinding. mapBindings walks the root and uses the static id table
 * to place each view in a 13-slot array. The private constructor then passes those slots on in the
 * superclass parameter order. One long dirty word, guarded by the instance lock, records whether a
 * rebind is pending; nothing is bound, so executeBindings only clears it.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class GeofenceModalEnterRequiredFieldsBindingImpl extends GeofenceModalEnterRequiredFieldsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 12 go to the listed ids and slot 0 to the root, which is why 13 is passed to
        // mapBindings below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.geofenceRequiredFieldScrollView, 1);
        sViewsWithIds.put(R.id.geofenceRequiredFieldContent, 2);
        sViewsWithIds.put(R.id.geofenceRequiredFieldsTitle, 3);
        sViewsWithIds.put(R.id.geofenceRequiredFieldDescription, 4);
        sViewsWithIds.put(R.id.geofenceRequiredFieldTopDivider, 5);
        sViewsWithIds.put(R.id.geofenceRequiredFieldJobcodeSelector, 6);
        sViewsWithIds.put(R.id.geofenceRequiredFieldCustomFeildSelector, 7);
        sViewsWithIds.put(R.id.geofenceRequiredFieldNotesSelector, 8);
        sViewsWithIds.put(R.id.geofenceRequiredFieldSwitchBackground, 9);
        sViewsWithIds.put(R.id.geofenceRequiredFieldSwitch, 10);
        sViewsWithIds.put(R.id.geofenceRequiredSecondaryButton, 11);
        sViewsWithIds.put(R.id.geofenceRequiredFieldBorder, 12);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public GeofenceModalEnterRequiredFieldsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private GeofenceModalEnterRequiredFieldsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The border view sits in slot 12 but is passed first, which matches the alphabetical
        // parameter list of the superclass; the 0 means no observable fields.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.Button) bindings[10]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[11]
            );
        // The root ConstraintLayout from slot 0 has no public field on the superclass, so it is
        // kept here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the view's tag; setRootTag then tags root so that later lookups on this tree find
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 is the only bit in use; it stays set until executeBindings runs.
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
