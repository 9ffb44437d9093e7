package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentActivityFeedThreadedRepliesBindingImpl extends FragmentActivityFeedThreadedRepliesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.threaded_comments_back_button, 1);
        sViewsWithIds.put(R.id.threaded_comments_empty_state, 2);
        sViewsWithIds.put(R.id.threaded_comments_nested_scroll_view, 3);
        sViewsWithIds.put(R.id.threaded_comments_overlay_view, 4);
        sViewsWithIds.put(R.id.threaded_comments_post_date, 5);
        sViewsWithIds.put(R.id.threaded_comments_post_more_button, 6);
        sViewsWithIds.put(R.id.threaded_comments_post_name, 7);
        sViewsWithIds.put(R.id.threaded_comments_post_profile_image, 8);
        sViewsWithIds.put(R.id.threaded_comments_post_reply_accessory, 9);
        sViewsWithIds.put(R.id.threaded_comments_progress_bar, 10);
        sViewsWithIds.put(R.id.threaded_comments_recycler_view, 11);
        sViewsWithIds.put(R.id.threaded_comments_suggestion_view, 12);
        sViewsWithIds.put(R.id.threaded_comments_user_post_files_recycler_view, 13);
        sViewsWithIds.put(R.id.threaded_comments_user_post_link_preview, 14);
        sViewsWithIds.put(R.id.threaded_comments_user_post_note, 15);
        sViewsWithIds.put(R.id.threaded_comments_user_post_number_replies, 16);
        sViewsWithIds.put(R.id.threaded_comments_user_post_photos_recycler_view, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentActivityFeedThreadedRepliesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentActivityFeedThreadedRepliesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.view.View) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.brivador.android.rtb.modules.users.UserIconView) bindings[8]
            , (com.brivador.android.rtb.modules.projects.activityfeed.utils.PostReplyAccessory) bindings[9]
            , (android.widget.ProgressBar) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.brivador.android.rtb.modules.mentions.SuggestionView) bindings[12]
            , (com.brivador.android.rtb.modules.fileExperience.FileExperienceRecyclerView) bindings[13]
            , (com.brivador.android.rtb.components.linkPreview.LinkPreviewView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (com.brivador.android.rtb.modules.photoExperience.PhotoExperienceRecyclerView) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
