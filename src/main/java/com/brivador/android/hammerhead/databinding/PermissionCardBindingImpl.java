/*
 * Binds the permission variable of permission_card to the title and description text views.
 * setPermission or setVariable store the value and set flag 0x1, invalidateAll sets flag 0x2, and
 * both schedule a rebind. executeBindings takes a snapshot of the flags and clears them under a
 * lock, then reads the title and message from the permission and passes both to setText.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class PermissionCardBindingImpl extends PermissionCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the info image is found by id; the other three views get slots 0 to 2 through their
     * layout tags, and all four slots fit the array of 4 that mapBindings fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.timesheetFragmentRoundingInfoImage, 3);
    }

    public PermissionCardBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * Slot 0 is the root ConstraintLayout and slots 1 and 2 are the title and description text
     * views; they are passed in the order of the parent constructor's parameters, not in slot
     * order.
     */
    private PermissionCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the layout tags on the three tag-located views now that they are held in fields.
        this.timesheetFragmentRoundingDescription.setTag(null);
        this.timesheetFragmentRoundingText.setTag(null);
        this.timesheetRoundingLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets 0x2, the flag that forces every expression to be re-read whatever the variable's own
     * flag says.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    /**
     * Any other variable id is rejected with false and nothing is stored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 6 is the binding id of the "permission" variable
        if (6 == variableId) {
            setPermission((com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores first, then sets the dirty bit under the lock, so a bind pass that reads the flag
     * always finds the new value already in mPermission.
     */
    @Override
    public void setPermission(@Nullable com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission Permission) {
        this.mPermission = Permission;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The flags are copied and reset together in one locked step, so a setPermission call that
     * arrives during the pass sets its bit again and triggers a later pass rather than being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission permission = mPermission;
        int permissionGetTitle = 0;
        int permissionGetMessage = 0;
        int safeUnboxPermissionGetTitle = 0;

        // Mask 0x3 covers both flags; after setPermission 0x1 & 0x3 = 0x1 and after invalidateAll
        // 0x2 & 0x3 = 0x2, so either change leads to a re-read.
        if ((dirtyFlags & 0x3L) != 0) {



                // When permission is null neither getter runs and both ints keep their default of
                // 0.
                if (permission != null) {
                    // read permission.message
                    permissionGetMessage = permission.getMessage();
                    // read permission.title
                    permissionGetTitle = permission.getTitle();
                }


                // read safeUnboxPermissionGetTitle
                safeUnboxPermissionGetTitle = permissionGetTitle;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // setText with an int looks the value up as a string resource id, so getMessage and
            // getTitle must return string resource ids.
            this.timesheetFragmentRoundingDescription.setText(permissionGetMessage);
            this.timesheetFragmentRoundingText.setText(safeUnboxPermissionGetTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): permission
        flag 1 (0x2L): null
    flag mapping end*/
}
