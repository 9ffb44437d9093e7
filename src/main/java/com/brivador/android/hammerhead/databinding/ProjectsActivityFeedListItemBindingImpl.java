/*
 * Maps the feed list item's view tree into the thirteen typed fields of
 * ProjectsActivityFeedListItemBinding. mapBindings fills a fourteen-slot array: slot 0 holds the
 * root ConstraintLayout and slots 1 to 13 hold the ids in sViewsWithIds. The private constructor
 * then casts each slot into the superclass field it belongs to. The binding declares no variables,
 * so invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty
 * flag.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsActivityFeedListItemBindingImpl extends ProjectsActivityFeedListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers here must match the casts in the private constructor. Moving an id to
        // another slot without updating its cast would hand a view of the wrong type to a field
        // and throw ClassCastException.
        sViewsWithIds.put(R.id.projectsActivityContentLayout, 1);
        sViewsWithIds.put(R.id.projectsActivityFeedUnreadIndicator, 2);
        sViewsWithIds.put(R.id.projectsActivityFeedProfileImage, 3);
        sViewsWithIds.put(R.id.projectsActivityFeedName, 4);
        sViewsWithIds.put(R.id.projectsActivityFeedDate, 5);
        sViewsWithIds.put(R.id.projectsActivityFeedMoreButton, 6);
        sViewsWithIds.put(R.id.projectsActivityFeedNote, 7);
        sViewsWithIds.put(R.id.projectsActivityFeedLinkPreviewView, 8);
        sViewsWithIds.put(R.id.projectsActivityFeedPhotosPreviewRecyclerView, 9);
        sViewsWithIds.put(R.id.projectsActivityFeedFilesRecyclerView, 10);
        sViewsWithIds.put(R.id.projectsActivityFeedReplyButton, 11);
        sViewsWithIds.put(R.id.projectsActivityFeedItemReplyUnreadIndicator, 12);
        sViewsWithIds.put(R.id.projectsActivityFeedDividerLine, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProjectsActivityFeedListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ProjectsActivityFeedListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // In argument order, the first argument is slot 1 (the content layout) and the last is
        // slot 2 (the unread indicator), because the superclass takes views in field-name order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.view.View) bindings[13]
            , (com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView) bindings[10]
            , (android.view.View) bindings[12]
            , (com.brivador.android.rtb.components.linkPreview.LinkPreviewView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView) bindings[9]
            , (com.brivador.android.rtb.modules.users.UserIconView) bindings[3]
            , (android.widget.Button) bindings[11]
            , (android.view.View) bindings[2]
            );
        // Slot 0 holds the root, which is not among the exposed superclass fields and is kept in
        // this private field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after the root is tagged, so the flag starts at 1 and the first
        // requested rebind clears it.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and reports success for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification ever triggers a rebind
        // from here.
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
