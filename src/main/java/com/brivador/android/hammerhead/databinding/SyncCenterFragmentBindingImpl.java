/*
 * Binds the sync center layout to its views, with no bound variables or expressions. The public
 * constructor maps the inflated view tree into fifteen slots and hands them to the parent class's
 * fields in parameter order. Slot 0 is the container, and slots 1 to 14 come from the static id
 * table. executeBindings has nothing to write, so it only clears the dirty flag that invalidateAll
 * sets.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class SyncCenterFragmentBindingImpl extends SyncCenterFragmentBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, syncErrorHeader lands
        // in slot 1, which the constructor below passes as the tenth view argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.syncErrorHeader, 1);
        sViewsWithIds.put(R.id.syncErrorHeader2, 2);
        sViewsWithIds.put(R.id.syncErrorMessageTextView, 3);
        sViewsWithIds.put(R.id.syncErrorIcon, 4);
        sViewsWithIds.put(R.id.viewEditObjectButton, 5);
        sViewsWithIds.put(R.id.chatWithUsButton, 6);
        sViewsWithIds.put(R.id.view, 7);
        sViewsWithIds.put(R.id.lastSyncLayout, 8);
        sViewsWithIds.put(R.id.lastSyncLabel, 9);
        sViewsWithIds.put(R.id.lastSyncDateLabel, 10);
        sViewsWithIds.put(R.id.syncCenterSyncingLayout, 11);
        sViewsWithIds.put(R.id.syncCenterSyncingLayoutText, 12);
        sViewsWithIds.put(R.id.syncCenterSuccessLayout, 13);
        sViewsWithIds.put(R.id.reportAProblemFragmentMessage, 14);
    }

    public SyncCenterFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 15 is one more than the highest slot in the id table (14), because slot 0
        // holds the container. A smaller count would leave no room for slot 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private SyncCenterFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this layout observes no fields. The casts
        // follow the parent constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            );
        // Clears the tag the layout put on the container, now that mapping has used it.
        this.syncCenterContainer.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses. Assigning rather than OR-ing drops the
                // other bits left from the field's all-ones start.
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
            // With no expressions to evaluate, a pass only clears the flags. hasPendingBindings
            // then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, so the binding reads as pending until invalidateAll narrows it
     * and executeBindings clears it. All other reads and writes hold the lock on this.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
