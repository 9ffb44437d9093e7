/*
 * Writes a TimesheetListFilter's label into the filter layout's text view. setFilter stores the
 * filter, sets dirty flag 0x1 and requests a rebind. invalidateAll sets flag 0x2 instead.
 * executeBindings snapshots and clears the flags under the lock, then reads the label and sets the
 * text when either flag is present.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimesheetListFilterBindingImpl extends TimesheetListFilterBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both tables are null because the layout's views are found by binding tags alone, not by
        // id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.TextView mboundView1;

    public TimesheetListFilterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: slot 0 is the LinearLayout container and slot 1 is the text view that shows
        // the label.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private TimesheetListFilterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            );
        this.adminFilter.setTag(null);
        // Keeps the text view privately, because only the binding pass writes to it.
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 forces a full pass even when no filter has been set, so the text is
                // written at least once.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the filter; any other id is refused and reported with false.
        if (2 == variableId) {
            setFilter((com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListFilter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFilter(@Nullable com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListFilter Filter) {
        this.mFilter = Filter;
        synchronized(this) {
            // ORs in 0x1 so that a pending 0x2 from invalidateAll is kept.
            mDirtyFlags |= 0x1L;
        }
        // Reports the change with the same id that setVariable accepts, so observers of this
        // binding see it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Takes and clears the flags in one locked step. A setFilter call during the pass then
            // sets a fresh flag and triggers another rebind.
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListFilter filter = mFilter;
        int filterLabel = 0;

        // Mask 0x3 covers both a new filter and a full invalidation.
        if ((dirtyFlags & 0x3L) != 0) {

                if (filter != null) {
                    // read filter.label
                    filterLabel = filter.getLabel();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // filterLabel is an int, so this calls TextView's resource-id overload of setText.
            this.mboundView1.setText(filterLabel);
        }
    }
    /**
     * Starts as all ones until the constructor's invalidateAll sets 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): filter
        flag 1 (0x2L): null
    flag mapping end*/
}
