/*
 * Binds the report-a-problem layout's views to the fields of FragmentReportAProblemBinding.
 * mapBindings fills 17 slots using the id table, and the private constructor casts them into the
 * parent constructor's parameter order. The root RelativeLayout has no public field, so it is kept
 * in mboundView0. No variables or observable fields are bound, so each rebind only clears
 * mDirtyFlags.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentReportAProblemBindingImpl extends FragmentReportAProblemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 16 come from this id table and slot 0 is left for the root, so the count of
        // 17 passed to mapBindings is the highest index plus one.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.reportAProblemContainer, 1);
        sViewsWithIds.put(R.id.fromGroup, 2);
        sViewsWithIds.put(R.id.fromLabel, 3);
        sViewsWithIds.put(R.id.fromInput, 4);
        sViewsWithIds.put(R.id.descriptionGroup, 5);
        sViewsWithIds.put(R.id.descriptionLabel, 6);
        sViewsWithIds.put(R.id.descriptionInput, 7);
        sViewsWithIds.put(R.id.photosView, 8);
        sViewsWithIds.put(R.id.reportAProblemDebugInfoHeader, 9);
        sViewsWithIds.put(R.id.sendButton, 10);
        sViewsWithIds.put(R.id.sendingLayout, 11);
        sViewsWithIds.put(R.id.successLayout, 12);
        sViewsWithIds.put(R.id.reportAProblemFragmentMessage, 13);
        sViewsWithIds.put(R.id.contactSupportLayout, 14);
        sViewsWithIds.put(R.id.reportAProblemCallSupport, 15);
        sViewsWithIds.put(R.id.reportAProblemTextSupport, 16);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentReportAProblemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentReportAProblemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order, so
        // contactSupportLayout comes first from slot 14. An index that points at a view of another
        // type fails its cast with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            );
        // The root is kept privately because the parent class has no field for it. Its tag is
        // cleared after mapping, and setRootTag links the root back to this binding for later bind
        // calls.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit 0, the only flag used
                // here; hasPendingBindings stays true until executeBindings zeroes it.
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
        // Returns true for any id without keeping the value, as executeBindings reads no
        // variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Executes no expressions and only marks the binding clean, under the same lock that
     * invalidateAll and hasPendingBindings use.
     */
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
