/*
 * Connects the activity feed fragment's inflated view tree to the typed view fields of
 * ProjectsActivityFeedFragmentBinding. The public constructor walks the tree once through
 * mapBindings, which uses sViewsWithIds to put each listed view into its slot of a nine-entry
 * array. The private constructor then casts those slots into the superclass fields. With no layout
 * variables, the dirty-flag cycle only goes from invalidateAll through requestRebind to
 * executeBindings, which clears the flag.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class ProjectsActivityFeedFragmentBindingImpl extends ProjectsActivityFeedFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Keys are view ids and values are slots in the array mapBindings fills. Slot 0 is kept
        // for the layout root, so ids start at 1, and the eight ids plus the root give the size 9
        // passed below.
        sViewsWithIds.put(R.id.projectsActivityFeedEmptyStateView, 1);
        sViewsWithIds.put(R.id.projectsActivityFeedSwipeToRefresh, 2);
        sViewsWithIds.put(R.id.projectsActivityList, 3);
        sViewsWithIds.put(R.id.projectsActivityFeedUnreadPillLayout, 4);
        sViewsWithIds.put(R.id.projectsActivityFeedUnreadPillText, 5);
        sViewsWithIds.put(R.id.projectsActivityFeedUnreadPillDismiss, 6);
        sViewsWithIds.put(R.id.projectsActivityFeedOverLay, 7);
        sViewsWithIds.put(R.id.projectsActivityFeedProgressBar, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ProjectsActivityFeedFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ProjectsActivityFeedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass constructor's parameter order, not slot order. For example,
        // slot 2 (the swipe-to-refresh id) is the fourth view argument, and it must be a
        // SwipeRefreshLayout or the cast throws.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag records this binding on the root view, so later lookups from that view return
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, so hasPendingBindings reports true until
                // executeBindings resets it to 0.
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
