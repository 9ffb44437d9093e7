/*
 * Connects the project overview card layout to typed view fields, with no data variables. A static
 * table gives fourteen view ids fixed slots from 1 to 14. The public constructor has mapBindings
 * fill a 15-slot array from the view tree, and the private constructor hands those slots to the
 * superclass fields. One long of dirty flags tells the data binding framework whether a rebind is
 * pending, and executeBindings only clears it.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsOverviewCardFragmentBindingImpl extends ProjectsOverviewCardFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 has no entry because the root is read from bindings[0]. Each put pairs an id with
        // the array index the constructor casts, so overviewProjectCardEmptyState lands in
        // bindings[2].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.overviewProjectCardTitle, 1);
        sViewsWithIds.put(R.id.overviewProjectCardEmptyState, 2);
        sViewsWithIds.put(R.id.overviewProjectCardProgressBar, 3);
        sViewsWithIds.put(R.id.overviewProjectCardContentLayout, 4);
        sViewsWithIds.put(R.id.overviewProjectCardProjectName, 5);
        sViewsWithIds.put(R.id.overviewProjectCardProjectDateEstimate, 6);
        sViewsWithIds.put(R.id.overviewProjectsCardCircle, 7);
        sViewsWithIds.put(R.id.overviewProjectsTextLayout, 8);
        sViewsWithIds.put(R.id.overviewProjectCardProjectHourEstimateStatus, 9);
        sViewsWithIds.put(R.id.overviewProjectCardProjectHourEstimate, 10);
        sViewsWithIds.put(R.id.overviewProjectsCardClockInBackground, 11);
        sViewsWithIds.put(R.id.overviewProjectCardViewAll, 12);
        sViewsWithIds.put(R.id.overviewProjectsCardPostBackground, 13);
        sViewsWithIds.put(R.id.overviewProjectsCardDivider, 14);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProjectsOverviewCardFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The 15 is the highest slot in the table plus one. Adding a view to the table means
        // raising it, or that index falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ProjectsOverviewCardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, which is why onFieldChange never reacts.
        // The casts must follow the superclass parameter order, so the indices are picked from the
        // table rather than running in sequence.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (com.jackandphantom.circularprogressbar.CircleProgressbar) bindings[7]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Setting flag 0x1 and requesting a rebind makes hasPendingBindings report true until
        // executeBindings has run once.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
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
