/*
 * Binds the project detail layout's views to the fields of FragmentProjectDetailBinding. The
 * static table tells mapBindings which array slot each view with an id goes into. The private
 * constructor casts those slots into the parent constructor's parameter order, clears the tags on
 * the two views not in the table, and marks the binding dirty. The layout binds no variables or
 * observable fields, so a rebind only clears mDirtyFlags and the binding acts as a typed holder of
 * view references.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentProjectDetailBindingImpl extends FragmentProjectDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings returns. Slots run from 2 to
        // 26, leaving 0 for the root and 1 for a view with no entry here, so a new id needs a free
        // slot and a matching cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fragment_project_details_empty_state, 2);
        sViewsWithIds.put(R.id.fragment_project_detail_layout, 3);
        sViewsWithIds.put(R.id.fragment_project_detail_overview_title, 4);
        sViewsWithIds.put(R.id.fragment_project_detail_time_remaining, 5);
        sViewsWithIds.put(R.id.fragment_project_detail_time_remaining_time_left, 6);
        sViewsWithIds.put(R.id.fragment_project_detail_time_remaining_estimated, 7);
        sViewsWithIds.put(R.id.fragment_project_detail_header_guideline, 8);
        sViewsWithIds.put(R.id.fragment_project_detail_deadline, 9);
        sViewsWithIds.put(R.id.fragment_project_detail_deadline_time_left, 10);
        sViewsWithIds.put(R.id.fragment_project_detail_deadline_estimated, 11);
        sViewsWithIds.put(R.id.fragment_project_detail_overview_divider, 12);
        sViewsWithIds.put(R.id.fragment_project_detail_details_title, 13);
        sViewsWithIds.put(R.id.fragment_project_detail_customer, 14);
        sViewsWithIds.put(R.id.fragment_project_detail_customer_icon, 15);
        sViewsWithIds.put(R.id.fragment_project_detail_customer_name, 16);
        sViewsWithIds.put(R.id.fragment_project_detail_location, 17);
        sViewsWithIds.put(R.id.fragment_project_detail_location_icon, 18);
        sViewsWithIds.put(R.id.fragment_project_detail_location_name, 19);
        sViewsWithIds.put(R.id.fragment_project_detail_notes, 20);
        sViewsWithIds.put(R.id.fragment_project_detail_notes_icon, 21);
        sViewsWithIds.put(R.id.fragment_project_detail_notes_text, 22);
        sViewsWithIds.put(R.id.fragment_project_detail_details_divider, 23);
        sViewsWithIds.put(R.id.fragment_project_detail_tasks_title, 24);
        sViewsWithIds.put(R.id.fragment_project_detail_tasks_list, 25);
        sViewsWithIds.put(R.id.fragment_project_detail_clock_button, 26);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;

    public FragmentProjectDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the slot count and must exceed every index in sViewsWithIds, which tops out at 26.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentProjectDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because no observable fields are tracked. The slots
        // are fed in the order of the parent constructor's parameters, not by index: the clock
        // button comes first from slot 26, and slot 0, the root CoordinatorLayout, becomes
        // fragmentProjectDetailParent.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (android.view.View) bindings[23]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.view.View) bindings[2]
            );
        // Slots 0 and 1 are placed by the views' tags rather than by the id table, and those tags
        // are cleared once mapping is done.
        this.fragmentProjectDetailParent.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root so that a later bind call on the same view returns it
        // instead of mapping again; invalidateAll then schedules the first binding pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag this class uses, and any non-zero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        // Accepts every variable id and discards the value, since executeBindings reads no
        // variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty flags, because there are no expressions to evaluate. The lock is
        // the same one held in invalidateAll and hasPendingBindings.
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
