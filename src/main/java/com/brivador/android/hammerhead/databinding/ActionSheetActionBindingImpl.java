/*
 * Builds the action sheet action binding in two steps: the public constructor collects five views
 * into an array with mapBindings, and the private constructor casts each slot into the matching
 * base-class field. Its dirty flag only records that a rebind was requested. Because the binding
 * holds no variables or observed fields, executeBindings clears that flag without touching any
 * view.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ActionSheetActionBindingImpl extends ActionSheetActionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null for them.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the root, so
        // four ids need the count of 5 passed below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_sheet_action_icon, 1);
        sViewsWithIds.put(R.id.action_sheet_text_layout, 2);
        sViewsWithIds.put(R.id.action_sheet_action_title, 3);
        sViewsWithIds.put(R.id.action_sheet_action_subtitle, 4);
    }

    public ActionSheetActionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActionSheetActionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: the view with id action_sheet_action_title was given slot 3, so bindings[3]
        // becomes actionSheetActionTitle; the 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            );
        // Clears the root's tag once mapping is done, then setRootTag records this binding on the
        // root view.
        this.actionSheetActionLayout.setTag(null);
        setRootTag(root);
        // The field initializer left every flag bit set; this narrows it to 0x1 and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending, and 0x1 is the only flag defined.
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
        // Reports every variable as set while storing nothing.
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
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
