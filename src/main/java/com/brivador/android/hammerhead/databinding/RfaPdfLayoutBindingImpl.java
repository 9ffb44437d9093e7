/*
 * Builds the concrete binding for rfa_pdf_layout by mapping views to fixed slots and passing them
 * to the superclass fields. At construction, mapBindings walks the tree under root and fills a
 * 17-slot array: slot 0 is the root ConstraintLayout and slots 1 to 16 are the views listed in
 * sViewsWithIds. The constructor casts each slot into the superclass parameter order. No views
 * depend on data, so the single dirty bit set by invalidateAll is only cleared when bindings run.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class RfaPdfLayoutBindingImpl extends RfaPdfLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the array slot mapBindings fills for that id. For example, the
        // rfaPdfHowItWorks id goes to slot 9, which the constructor casts to TextView and passes
        // as the first view argument.
        sViewsWithIds.put(R.id.rfaPdfQbIcon, 1);
        sViewsWithIds.put(R.id.rfaPdfUndlerline, 2);
        sViewsWithIds.put(R.id.rfaPdfTitle, 3);
        sViewsWithIds.put(R.id.rfaPdfScanYourCode, 4);
        sViewsWithIds.put(R.id.rfaPdfScanLayout, 5);
        sViewsWithIds.put(R.id.rfaPdfScanImage, 6);
        sViewsWithIds.put(R.id.rfaPdfScanCode, 7);
        sViewsWithIds.put(R.id.rfaPdfScanExpiresAt, 8);
        sViewsWithIds.put(R.id.rfaPdfHowItWorks, 9);
        sViewsWithIds.put(R.id.rfaPdfStepOneIcon, 10);
        sViewsWithIds.put(R.id.rfaPdfStepTwoIcon, 11);
        sViewsWithIds.put(R.id.rfaPdfStepThreeIcon, 12);
        sViewsWithIds.put(R.id.rfaPdfStepOne, 13);
        sViewsWithIds.put(R.id.rfaPdfStepTwo, 14);
        sViewsWithIds.put(R.id.rfaPdfStepThree, 15);
        sViewsWithIds.put(R.id.rfaPdfThatsIt, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public RfaPdfLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the array size: the root in slot 0 plus the sixteen mapped views in slots 1 to 16.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private RfaPdfLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count is 0 because this binding observes no fields, so no LiveData or observable
        // registrations exist.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the root's tag first lets setRootTag record this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which only resets the dirty flag, because no view takes bound
        // data.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding uses, as the mapping comment below shows.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones start value, counts as a pending rebind.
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
        // No field is ever registered, so no change can be reported here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to apply, clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
