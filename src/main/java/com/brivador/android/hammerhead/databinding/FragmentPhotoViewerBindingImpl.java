/*
 * Connects the photo viewer layout to FragmentPhotoViewerBinding. The id table assigns nine view
 * ids to slots 1 to 9, mapBindings fills a 10-entry array with the root at slot 0, and the private
 * constructor casts each entry into the superclass fields. With no variables or observed fields,
 * the dirty flag is set by invalidateAll and cleared by executeBindings without any view being
 * changed.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentPhotoViewerBindingImpl extends FragmentPhotoViewerBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot values must stay distinct and under the array size 10 given to mapBindings. For
        // example, photoViewerCaption maps to 9, the highest usable slot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.photoViewerViewPager, 1);
        sViewsWithIds.put(R.id.photoViewerUserInfoLayout, 2);
        sViewsWithIds.put(R.id.photoViewerProfileImage, 3);
        sViewsWithIds.put(R.id.photoViewerName, 4);
        sViewsWithIds.put(R.id.photoViewerDate, 5);
        sViewsWithIds.put(R.id.photoViewerEditButton, 6);
        sViewsWithIds.put(R.id.photoViewerCloseButton, 7);
        sViewsWithIds.put(R.id.photoViewerImageNumber, 8);
        sViewsWithIds.put(R.id.photoViewerCaption, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentPhotoViewerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 equals the root slot plus nine mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentPhotoViewerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order. The caption is first, so bindings[9]
        // comes first, because the table maps photoViewerCaption to 9. The 0 means no local fields
        // are observed.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (com.brivador.android.rtb.modules.users.UserIconView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.brivador.android.rtb.modules.photoExperience.photoViewer.HackyViewPager) bindings[1]
            );
        // The root ConstraintLayout always occupies slot 0, since no id maps there.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view for later retrieval through
        // DataBindingUtil.getBinding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting bit 0 marks a pending pass, and requestRebind then schedules
                // executeBindings.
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
        // With no variable fields, any id is accepted and the value is discarded.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so this pass just clears the flag to zero.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
