/*
 * Concrete binding for project_post_fragment that only wires views; it declares no variables or
 * observed fields, so its binding work reduces to a dirty flag. The constructor fills a
 * twelve-slot array from the view tree, passes eleven slots to ProjectPostFragmentBinding, keeps
 * slot 0 as the private root field, tags the root and calls invalidateAll. That sets the flag and
 * schedules executeBindings, which clears it, and hasPendingBindings reports whether the flag is
 * still set.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class ProjectPostFragmentBindingImpl extends ProjectPostFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 11; slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.postProfileImage, 1);
        sViewsWithIds.put(R.id.projectsPostName, 2);
        sViewsWithIds.put(R.id.projectsPostVisibilityText, 3);
        sViewsWithIds.put(R.id.projectsPostMentionsLayout, 4);
        sViewsWithIds.put(R.id.projectsPostPinnedLayout, 5);
        sViewsWithIds.put(R.id.projectsPostsPhotosPreviewRecyclerView, 6);
        sViewsWithIds.put(R.id.projectsPostsFilesRecyclerView, 7);
        sViewsWithIds.put(R.id.projectsPostGrayToolbar, 8);
        sViewsWithIds.put(R.id.projectsPostToolbarFileButton, 9);
        sViewsWithIds.put(R.id.projectsPostToolbarPhotoButton, 10);
        sViewsWithIds.put(R.id.projectsPostProgressBar, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProjectPostFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root plus the eleven ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ProjectPostFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass's parameter order, not slot order. For example, slot
        // 8, the gray toolbar, is the second view argument.
        super(bindingComponent, root, 0
            , (com.brivador.android.rtb.modules.users.UserIconView) bindings[1]
            , (android.view.View) bindings[8]
            , (com.brivador.android.rtb.modules.mentions.MentionLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView) bindings[7]
            , (com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView) bindings[6]
            );
        // The root ConstraintLayout has no entry in sViewsWithIds, so it is reachable only through
        // slot 0 and is held here.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on root for later lookup by bind.
        setRootTag(root);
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
        // Ignores the value and reports true for every id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate, so resetting the flag is all a rebind does here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
