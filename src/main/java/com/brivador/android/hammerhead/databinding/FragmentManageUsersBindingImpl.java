/*
 * Binds the manage-users layout to its view model, switching between a loading panel and a content
 * panel from the model's isLoading live data. setViewModel stores the model and sets a dirty bit,
 * and live-data updates arrive through onFieldChange and set another. executeBindings snapshots
 * and clears the bits under the lock, re-registers the observer on the current isLoading source,
 * then writes both visibilities. Synchronizing on this guards mDirtyFlags between the methods that
 * set bits and the pass that reads and clears them.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentManageUsersBindingImpl extends FragmentManageUsersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with plain ids take slots 3 and 4. Slots 1 and 2 are the two panels, which carry
        // expressions and are found by their binding tags, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.emptyStateLayout, 3);
        sViewsWithIds.put(R.id.activeUsersView, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentManageUsersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentManageUsersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, index 0, is reserved for the isLoading live data that
        // updateLiveDataRegistration observes.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // The tags used during mapping are cleared on every view that has an expression, and on
        // the root.
        this.contentLayout.setTag(null);
        this.loadingLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 belongs to no property. It still falls inside the 0x7 mask in
                // executeBindings, so a full invalidate recomputes both visibilities.
                mDirtyFlags = 0x4L;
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
        // 9 is the binding id of the viewModel variable
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel) variable);
        }
        else {
            // Any other id is rejected, so callers of the generic setter learn that this layout
            // does not declare it.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 records a model swap. The rebind it triggers re-reads isLoading from the new
            // model.
            mDirtyFlags |= 0x2L;
        }
        // Fires property 9 so any callback registered on this binding sees the viewModel change.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered field: the isLoading live data.
                return onChangeViewModelIsLoading((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        // 0 is the id for "all properties changed"
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true after setting 0x1 makes the base class request a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The copy and the clear happen together inside the lock. A change arriving mid-pass
            // then sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel viewModel = mViewModel;
        int contentLayoutVisibility = 0;
        int loadingLayoutVisibility = 0;
        // 0x7 covers an isLoading change, a model swap and a full invalidate. Any one of them
        // recomputes both visibilities.
        if ((dirtyFlags & 0x7L) != 0) {
            // read viewModel.isLoading()
            com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelIsLoading = null;
            // read viewModel.isLoading().getValue()
            java.lang.Boolean viewModelIsLoadingGetValue = null;
            // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading().getValue())
            boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;

                    // read viewModel.isLoading()
                    viewModelIsLoading = (viewModel != null) ? viewModel.isLoading() : null;
                    // Registering on every pass moves the observer to the new model's live data
                    // after a swap. A null model passes null here.
                    updateLiveDataRegistration(0, viewModelIsLoading);


                    // read viewModel.isLoading().getValue()
                    viewModelIsLoadingGetValue = (viewModelIsLoading != null) ? viewModelIsLoading.getValue() : null;
                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading().getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
                if((dirtyFlags & 0x7L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue) {
                            dirtyFlags |= 0x50L;
                    }
                    else {
                            dirtyFlags |= 0x28L;
                    }
                }
            // safeUnbox maps a null Boolean to false. With no model or no value yet, the content
            // panel shows and the loading panel is GONE. A value of true gives loading VISIBLE and
            // content GONE.
            loadingLayoutVisibility = androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
            contentLayoutVisibility = androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // The two panels are set to opposite states in each pass that reaches this block,
                // so exactly one of them is visible.
                this.contentLayout.setVisibility(contentLayoutVisibility);
                this.loadingLayout.setVisibility(loadingLayoutVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.isLoading()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
        flag 3 (0x8L): viewModel.isLoading() false
        flag 4 (0x10L): viewModel.isLoading() true
        flag 5 (0x20L): viewModel.isLoading() false
        flag 6 (0x40L): viewModel.isLoading() true
        flag mapping end*/
}
