/*
 * Turns the useNewLayout flag into the label's visibility, using a bit set of pending changes so
 * that views are touched only when something changed. setUseNewLayout and invalidateAll set bits
 * and request a rebind. executeBindings later takes and clears the bits under the lock, then hides
 * or shows the label. Only the label depends on bound data; the other views are just located and
 * exposed.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.brivador.android.hammerhead.R;

public class FlagsTimesheetFragmentBindingImpl extends FlagsTimesheetFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 0x1 means useNewLayout changed and 0x2 means everything is invalid; the constructor's
     * invalidateAll replaces this starting value.
     */
    private long mDirtyFlags = -1L;

    static {
        // Views without binding expressions are found by id, and each id maps to its slot in the
        // bindings array, so the location note lands at 4 and its icon at 3.
        sViewsWithIds.put(R.id.timesheetFlagsFragmentTypeFlexBox, 2);
        sViewsWithIds.put(R.id.timesheetFlagsLocationNoteIcon, 3);
        sViewsWithIds.put(R.id.timesheetFlagsLocationNote, 4);
    }

    public FlagsTimesheetFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FlagsTimesheetFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[1]
            , (FlexboxLayout) bindings[2]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            );
        // Views with expressions were located by their binding tags, which are cleared now that
        // the references are held.
        this.flagsTimesheetLayout.setTag(null);
        this.timesheetFlagsFragmentLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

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

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 8 is the binding id of useNewLayout
        if (8 == variableId) {
            setUseNewLayout((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUseNewLayout(Boolean useNewLayout) {
        this.mUseNewLayout = useNewLayout;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Boolean useNewLayout = this.mUseNewLayout;
        // Either a new value (0x1) or a full invalidation (0x2) recomputes visibility. For
        // example, a fresh binding has flags 0x2, so 0x2 & 0x3 is nonzero and the label is set
        // even before setUseNewLayout is called.
        long useNewLayoutDirty = dirtyFlags & 0x3L;
        int labelVisibility = 0;
        if (useNewLayoutDirty != 0L) {
            // A null Boolean unboxes to false, so null leaves the label VISIBLE (0).
            boolean useNewLayoutUnboxed = ViewDataBinding.safeUnbox(useNewLayout);
            if (useNewLayoutDirty != 0L) {
                dirtyFlags |= useNewLayoutUnboxed ? 0x8L : 0x4L;
            }
            // the label is hidden (GONE) with the new layout
            if (useNewLayoutUnboxed) {
                labelVisibility = 8;
            }
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            this.timesheetFlagsFragmentLabel.setVisibility(labelVisibility);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
