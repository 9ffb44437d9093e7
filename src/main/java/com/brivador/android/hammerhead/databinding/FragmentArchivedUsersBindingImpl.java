/*
 * Binds the archived-users fragment layout to a ManageUsersViewModel so that its loading and
 * content sections swap visibility as the view model's isLoading LiveData changes. The constructor
 * maps the inflated tree into five view slots, passes four of them to the superclass, and marks
 * everything dirty. Setting the view model, or a change in isLoading, sets a bit in mDirtyFlags
 * and leads to a rebind. executeBindings then takes and clears those bits, re-reads isLoading,
 * re-registers its observer and sets both layouts' visibility. Every read or write of mDirtyFlags
 * happens inside synchronized(this), so calls from other threads only touch the flags under the
 * lock.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentArchivedUsersBindingImpl extends FragmentArchivedUsersBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression are listed here with the slot they fill
        // in the bindings array, so slots 3 and 4 are found by id rather than by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.emptyStateLayout, 3);
        sViewsWithIds.put(R.id.archivedUsersView, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentArchivedUsersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills five slots: 0 is the root ConstraintLayout, 1 and 2 are
        // the tagged layouts, and 3 and 4 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentArchivedUsersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves a single observable slot, index 0, which executeBindings uses
        // for isLoading.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // mapBindings located these views by their tags, so the tags are cleared to leave them
        // free for other uses.
        this.contentLayout.setTag(null);
        this.loadingLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Storing this binding on the root lets a later bind on the same view return this instance
        // instead of building a new one.
        setRootTag(root);
        // Without this call nothing would be bound until the view model is set, and the layouts
        // would keep their inflated visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The invalidate-all bit 0x4 is assigned rather than OR'd, because the 0x7 mask in
                // executeBindings already treats it as covering every other bit.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This reports true until the first executeBindings, because the field starts as all
            // ones and invalidateAll sets 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 9 is the only variable this binding accepts; for any other id it returns false and
        // leaves the binding unchanged.
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 marks that the view model object itself was replaced, so executeBindings
            // re-reads isLoading from the new instance.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one registered by updateLiveDataRegistration(0, ...) in
                // executeBindings, so only the isLoading LiveData arrives here.
                return onChangeViewModelIsLoading((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        // For a LiveData, field id 0 stands for a change of its whole value, so other ids are
        // ignored and reported as not handled.
        if (fieldId == 0) {
            synchronized(this) {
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
            // The flags are copied and cleared together under the lock, so a change that arrives
            // during binding sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelIsLoadingGetValueViewGoneViewVisible = 0;
        java.lang.Boolean viewModelIsLoadingGetValue = null;
        int viewModelIsLoadingGetValueViewVisibleViewGone = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelIsLoading = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;
        com.brivador.android.rtb.modules.users.manageUsers.ManageUsersViewModel viewModel = mViewModel;

        // 0x7 covers all three bits, so a new view model, a new isLoading value or a full
        // invalidate all lead to the same re-evaluation.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.isLoading
                    viewModelIsLoading = viewModel.isLoading();
                }
                // Registration runs even when viewModelIsLoading is null, which drops the observer
                // on the previous LiveData once the view model is cleared or replaced.
                updateLiveDataRegistration(0, viewModelIsLoading);


                // A missing view model or LiveData leaves the value null, and safeUnbox then turns
                // null into false.
                if (viewModelIsLoading != null) {
                    // read viewModel.isLoading.getValue()
                    viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue) {
                        dirtyFlags |= 0x50L;
                }
                else {
                        dirtyFlags |= 0x28L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                viewModelIsLoadingGetValueViewVisibleViewGone = androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
                // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                viewModelIsLoadingGetValueViewGoneViewVisible = !androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // The two visibilities are always opposite: isLoading true gives loadingLayout VISIBLE and
        // contentLayout GONE, while false or null gives the reverse.
        if ((dirtyFlags & 0x7L) != 0) {

            this.contentLayout.setVisibility(viewModelIsLoadingGetValueViewGoneViewVisible);
            this.loadingLayout.setVisibility(viewModelIsLoadingGetValueViewVisibleViewGone);
        }
    }
    // dirty flag
    // 0x1L: viewModel.isLoading, 0x2L: viewModel, 0x4L: invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
