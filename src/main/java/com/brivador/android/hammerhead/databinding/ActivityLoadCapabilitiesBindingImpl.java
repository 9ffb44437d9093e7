/*
 * Builds the loading-capabilities binding by collecting twelve views with mapBindings: the root
 * goes in slot 0 and the eleven views with ids go in slots 1 to 11, as listed in sViewsWithIds.
 * The private constructor casts each slot to its field type and keeps the root ConstraintLayout in
 * its own field, mboundView0. The binding holds no variables or observed fields, so its dirty flag
 * only signals a requested rebind, and executeBindings just clears it.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ActivityLoadCapabilitiesBindingImpl extends ActivityLoadCapabilitiesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here must match the casts in the private constructor; renumbering one
        // requires changing the matching bindings index there.
        sViewsWithIds.put(R.id.load_capabilities_loadingState, 1);
        sViewsWithIds.put(R.id.load_capabilities_progress_bar, 2);
        sViewsWithIds.put(R.id.load_capabilities_loading_title, 3);
        sViewsWithIds.put(R.id.load_capabilities_loading_subtitle, 4);
        sViewsWithIds.put(R.id.load_capabilities_errorState, 5);
        sViewsWithIds.put(R.id.load_capabilities_error_info_section, 6);
        sViewsWithIds.put(R.id.load_capabilities_error_icon, 7);
        sViewsWithIds.put(R.id.load_capabilities_error_title, 8);
        sViewsWithIds.put(R.id.load_capabilities_error_subtitle, 9);
        sViewsWithIds.put(R.id.load_capabilities_error_primaryAction, 10);
        sViewsWithIds.put(R.id.load_capabilities_error_secondaryAction, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityLoadCapabilitiesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is one root slot plus the eleven mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoadCapabilitiesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: loadCapabilitiesErrorPrimaryAction is bindings[10], the slot given to
        // load_capabilities_error_primaryAction; the argument order follows the base constructor,
        // not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            );
        // The root has no entry in sViewsWithIds, so it is kept from slot 0; its tag is cleared
        // before setRootTag links this binding to it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer left every flag bit set; this narrows it to 0x1 and requests the
        // first rebind.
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
            // True from construction or invalidateAll until executeBindings resets the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports success for any id while storing nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields there is nothing observed, so no field change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock is the whole rebind; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
