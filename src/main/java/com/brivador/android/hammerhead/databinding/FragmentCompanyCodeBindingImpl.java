/*
 * Binds the company-code fragment layout to a CompanyCodeViewModel using two of its LiveData
 * values. isLoading switches a progress bar against the message, the refresh and share texts and a
 * container. expiresAt is formatted into one text view. Each source has its own dirty bit, the
 * view model has 0x4 and a full invalidate has 0x8. executeBindings masks the bits so that a
 * change in one LiveData re-evaluates and updates only the views that depend on it. Every change
 * first sets bits under the lock, and executeBindings then takes and clears them in a single step.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentCompanyCodeBindingImpl extends FragmentCompanyCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views carry ids but no expressions, so they are mapped by id into slots 7 and
        // 8 rather than by tag.
        sViewsWithIds.put(R.id.company_code_empty_state, 7);
        sViewsWithIds.put(R.id.company_code_qr_code, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public FragmentCompanyCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills nine slots: 0 is the root, 1 to 6 are the tagged views and 7 to 8 come
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentCompanyCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots are reserved: slot 0 for isLoading and slot 1 for expiresAt,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ProgressBar) bindings[6]
            );
        // The tags that mapBindings used to find these views are cleared after lookup.
        this.companyCodeMessage.setTag(null);
        this.companyCodeRefreshCode.setTag(null);
        this.companyCodeShare.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.scheduleEventDetailProgressBar.setTag(null);
        // Storing this binding on the root lets a later bind on the same view reuse it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and it lies inside both the 0xd and 0xe masks, so
                // the first pass evaluates every expression.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This is true from construction, when the field holds all ones, until executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 9 is accepted; any other id returns false and changes nothing.
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.users.companyCode.CompanyCodeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.users.companyCode.CompanyCodeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 belongs to both masks, so a new view model re-reads both isLoading and
            // expiresAt.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the indexes passed to updateLiveDataRegistration in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsLoading((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelExpiresAt((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelIsLoading(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
        // A LiveData value change arrives as field id 0, which marks isLoading dirty with bit 0x1.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExpiresAt(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelExpiresAt, int fieldId) {
        // A new expiresAt value marks bit 0x2, which only the 0xe mask includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are swapped out under the lock, so a change made during this pass sets new
            // bits and is picked up by the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String codeExpiresLongViewModelExpiresAtGetValue = null;
        int viewModelIsLoadingGetValueViewGoneViewVisible = 0;
        int viewModelIsLoadingGetValueViewVisibleViewGone = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelExpiresAt = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelIsLoading = null;
        java.lang.Boolean viewModelIsLoadingGetValue = null;
        com.brivador.android.rtb.modules.users.companyCode.CompanyCodeViewModel viewModel = mViewModel;
        java.lang.String viewModelExpiresAtGetValue = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1, 0x4 and 0x8. For example, if only expiresAt changed, the flags are 0x2,
            // 0x2 & 0xd is 0, and the visibilities are left alone.
            if ((dirtyFlags & 0xdL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading();
                    }
                    // Registering even a null LiveData detaches the observer from any previous
                    // isLoading source.
                    updateLiveDataRegistration(0, viewModelIsLoading);


                    // A null view model or LiveData leaves the value null, and safeUnbox maps that
                    // to false.
                    if (viewModelIsLoading != null) {
                        // read viewModel.isLoading.getValue()
                        viewModelIsLoadingGetValue = viewModelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsLoadingGetValue);
                if((dirtyFlags & 0xdL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsLoadingGetValueViewVisibleViewGone = androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
                    // read !androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
                    viewModelIsLoadingGetValueViewGoneViewVisible = !androidxDatabindingViewDataBindingSafeUnboxViewModelIsLoadingGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // 0xe is 0x2, 0x4 and 0x8, so a change to isLoading alone, 0x1, skips the expiry text.
            if ((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.expiresAt
                        viewModelExpiresAt = viewModel.getExpiresAt();
                    }
                    // Slot 1 is re-registered here, and it is cleared to nothing when expiresAt is
                    // null.
                    updateLiveDataRegistration(1, viewModelExpiresAt);


                    // viewModelExpiresAtGetValue stays null when there is no view model or
                    // LiveData, and that null is still passed as the format argument below.
                    if (viewModelExpiresAt != null) {
                        // read viewModel.expiresAt.getValue()
                        viewModelExpiresAtGetValue = viewModelExpiresAt.getValue();
                    }


                    // read @string/code_expires_long
                    codeExpiresLongViewModelExpiresAtGetValue = mboundView3.getResources().getString(R.string.code_expires_long, viewModelExpiresAtGetValue);
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The text is only set under the same 0xe mask that computed it, so an unrelated
            // isLoading change leaves the text untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, codeExpiresLongViewModelExpiresAtGetValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The visibilities are opposite: isLoading true shows only the progress bar, while
            // false or null shows the message, refresh, share and container and hides the bar.
            this.companyCodeMessage.setVisibility(viewModelIsLoadingGetValueViewGoneViewVisible);
            this.companyCodeRefreshCode.setVisibility(viewModelIsLoadingGetValueViewGoneViewVisible);
            this.companyCodeShare.setVisibility(viewModelIsLoadingGetValueViewGoneViewVisible);
            this.mboundView2.setVisibility(viewModelIsLoadingGetValueViewGoneViewVisible);
            this.scheduleEventDetailProgressBar.setVisibility(viewModelIsLoadingGetValueViewVisibleViewGone);
        }
    }
    // dirty flag
    // 0x1L: viewModel.isLoading, 0x2L: viewModel.expiresAt, 0x4L: viewModel, 0x8L: invalidate all
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
