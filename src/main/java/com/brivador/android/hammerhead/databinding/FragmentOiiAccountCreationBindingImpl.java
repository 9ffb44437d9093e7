/*
 * Builds the account-creation binding over a root view. mapBindings walks the tree and puts each
 * view whose id is listed in sViewsWithIds into a ten-slot array. The private constructor casts
 * those slots into the parent's fields. setVariable stores nothing and onFieldChange reports no
 * change, so the dirty flag only records that a rebind was requested, and executeBindings just
 * clears it.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentOiiAccountCreationBindingImpl extends FragmentOiiAccountCreationBinding  {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is taken by the root, so the ids map to slots 1 through 9. For example,
        // oiiAccountCreationCompanyLayout goes to slot 4, which the private constructor casts to
        // TextInputLayout and passes as the parent's second view argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.oiiAccountCreationHeaderTextView, 1);
        sViewsWithIds.put(R.id.oiiAccountCreationFullNameLayout, 2);
        sViewsWithIds.put(R.id.oiiAccountCreationFullNameTextField, 3);
        sViewsWithIds.put(R.id.oiiAccountCreationCompanyLayout, 4);
        sViewsWithIds.put(R.id.oiiAccountCreationCompanyTextField, 5);
        sViewsWithIds.put(R.id.oiiAccountCreationCreateAccountButtonLayout, 6);
        sViewsWithIds.put(R.id.oiiAccountCreationCreateAccountButton, 7);
        sViewsWithIds.put(R.id.oiiAccountCreationProgressBar, 8);
        sViewsWithIds.put(R.id.oiiAccountCreationButtonCheck, 9);
    }

    public FragmentOiiAccountCreationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 10 is nine id-mapped views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentOiiAccountCreationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.Button) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.ProgressBar) bindings[8]
            );
        // Clears the tag the layout left on the root; setRootTag then associates this binding with
        // root, so later lookups on that view find it.
        this.oiiAccountCreationLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field initializer runs after the super call but before this body, so the
                // all-ones starting value is replaced here by 1. Any nonzero value makes
                // hasPendingBindings return true.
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
        // Keeps nothing and reports success for any variableId and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The count passed to the base class is 0, so there are no observed fields whose changes
        // could need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are evaluated; resetting to 0 ends the pending state that
            // invalidateAll set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
