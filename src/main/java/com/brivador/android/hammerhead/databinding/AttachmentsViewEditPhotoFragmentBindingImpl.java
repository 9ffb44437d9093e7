/*
 * Concrete binding for the attachment photo edit layout: one pass over the inflated tree collects
 * the RelativeLayout root and twelve id-bearing views into a thirteen-slot array, and the
 * constructor hands them to the parent as typed fields. With no variables or observed fields, the
 * rebind cycle only sets and clears one dirty flag under the binding's lock.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class AttachmentsViewEditPhotoFragmentBindingImpl extends AttachmentsViewEditPhotoFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Assigns each view id a slot. Slot 0 is the root and the twelve ids take slots 1 to 12,
        // so R.id.viewEditAttachedPhotoCommentText lands in bindings[12] and becomes
        // viewEditAttachedPhotoCommentText.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.viewEditAttachedPhotoActivityScrollView, 1);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoActivityLayout, 2);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoActivityImageTooLargeErrorMessage, 3);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoActivityImage, 4);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoWhoCanSeeThisLayout, 5);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoWhoCanSeeThisChevron, 6);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoWhoCanSeeThisTitle, 7);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoWhoCanSeeThisSubtitle, 8);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoDividerLine, 9);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoCommentLayout, 10);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoCommentTitle, 11);
        sViewsWithIds.put(R.id.viewEditAttachedPhotoCommentText, 12);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public AttachmentsViewEditPhotoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: one for the root plus twelve mapped ids. It must track the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private AttachmentsViewEditPhotoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields. The casts take slots by the table, not in argument
        // order; for example, the first argument, the image, comes from bindings[4].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.view.View) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        // The root is kept as a RelativeLayout; its tag is cleared, and setRootTag then stores
        // this binding on the root view.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings, which here only clears the flag because nothing is bound.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Read under the same lock that invalidateAll and executeBindings use when writing the
            // flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No layout variables exist, so the id and value are ignored and the result is true for
        // every input.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports no change, since no observable field is registered.
        return false;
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
