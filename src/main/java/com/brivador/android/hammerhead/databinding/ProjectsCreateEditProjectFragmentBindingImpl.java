/*
 * Builds the create/edit project binding from an inflated view tree. mapBindings fills a
 * seventeen-slot array, with slot 0 as the root LinearLayout and slots 1 to 16 as the ids listed
 * in sViewsWithIds. The private constructor casts each slot into the matching superclass field.
 * Because no variables are declared, the dirty-flag methods only track whether the first rebind
 * has run.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsCreateEditProjectFragmentBindingImpl extends ProjectsCreateEditProjectFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot order follows these put calls, not the order of the fields. For instance, the save
        // button id takes slot 16, the last one, which is why 17 slots are requested below.
        sViewsWithIds.put(R.id.createEditEmptyStateView, 1);
        sViewsWithIds.put(R.id.addEditFullView, 2);
        sViewsWithIds.put(R.id.createEditProjectNameTextFieldFragment, 3);
        sViewsWithIds.put(R.id.jobcodeViewContainer, 4);
        sViewsWithIds.put(R.id.createEditProjectJobcodeFragment, 5);
        sViewsWithIds.put(R.id.projectEmptyJobcodeLayout, 6);
        sViewsWithIds.put(R.id.projectEmptyJobcodeHeader, 7);
        sViewsWithIds.put(R.id.projectEmptyJobcodeText, 8);
        sViewsWithIds.put(R.id.createEditProjectStartDateContainer, 9);
        sViewsWithIds.put(R.id.createEditProjectStartDateFragment, 10);
        sViewsWithIds.put(R.id.createEditProjectEndDateContainer, 11);
        sViewsWithIds.put(R.id.createEditProjectEndDateFragment, 12);
        sViewsWithIds.put(R.id.createEditProjectDescriptionFragment, 13);
        sViewsWithIds.put(R.id.createEditProjectDescriptionHeader, 14);
        sViewsWithIds.put(R.id.createEditProjectDescriptionEditText, 15);
        sViewsWithIds.put(R.id.projectSaveButton, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ProjectsCreateEditProjectFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ProjectsCreateEditProjectFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The first argument is slot 2, cast to ConstraintLayout, because addEditFullView comes
        // first by name. Since the root is a LinearLayout in slot 0, this ConstraintLayout is a
        // view inside the root, not the root itself.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[16]
            );
        // Slot 0 is the root LinearLayout. Its tag is cleared before setRootTag stores this
        // binding on the root view.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 1 is the only dirty bit. Any non-zero value makes hasPendingBindings return true
                // until executeBindings sets it back to zero.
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
        // Returns true for every id without storing anything.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is written to any view here; the only work is clearing the flag under the same lock
     * that invalidateAll uses.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
