/*
 * Keeps a disabled-account screen in step with a view model's syncing flag. While a sync runs, a
 * progress bar shows and both buttons drop to 15% opacity and turn off, and the retry button
 * starts a sync. Setting the model, or a change in its observed syncing LiveData, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock and pushes new values into the views. Bit 0x1 means the syncing value changed, 0x2 a new
 * model and 0x4 a full refresh, so any bit in the 0x7 mask recomputes every view state.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.hammerhead.generated.callback.OnClickListener;

public class FragmentDisabledAccountBindingImpl extends FragmentDisabledAccountBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views reached only by id take slots 4 to 6 of the bindings array. Slots 0 to 3 are the
        // root, the progress bar and the two buttons, found through the layout's binding tags.
        sViewsWithIds.put(R.id.disabledAccountImageView, 4);
        sViewsWithIds.put(R.id.disabledAccountTitleTextView, 5);
        sViewsWithIds.put(R.id.subtext, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;

    public FragmentDisabledAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the bindings array size and must cover the highest slot index used, which is 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDisabledAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves a single observed-field slot, slot 0, which executeBindings uses for the
        // syncing LiveData.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        this.disabledAccountSignOutButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // Replaces the all-ones start value of mDirtyFlags with 0x4 and schedules the first pass,
        // which also attaches the retry click listener created just above.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone falls inside the 0x7 mask and also triggers
                // the listener step, so earlier bits need not be kept.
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
        // 11 is the variable id of vm; any other id is reported back as not set and changes
        // nothing.
        if (11 == variableId) {
            setVm((com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 makes the next pass re-read vm.syncing, moving the LiveData observation to
            // the new model or dropping it when Vm is null.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the syncing LiveData registered in executeBindings; an unknown slot
                // returns false, so no rebind follows.
                return onChangeVmSyncing((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmSyncing(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> Vmsyncing, int fieldId) {
        // Only field id 0, the LiveData value as a whole, marks bit 0x1; returning true lets the
        // base class schedule a rebind.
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
            // Copy and clear under the lock, so a change arriving during the pass sets fresh bits
            // for a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean vmSyncingGetValue = false;
        float vmSyncingViewAlphaDisabledAccountSignOutButtonAndroidUtilAttrAlphaAlpha15alpha = 0.0f;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmSyncing = null;
        int vmSyncingViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue = false;
        com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountViewModel vm = mVm;

        if ((dirtyFlags & 0x7L) != 0) {



                if (vm != null) {
                    // read vm.syncing
                    vmSyncing = vm.getSyncing();
                }
                // Re-registers slot 0 on each pass, so the binding observes whichever LiveData the
                // current model holds; a null model leaves nothing observed.
                updateLiveDataRegistration(0, vmSyncing);


                // A null model, null LiveData or null value all end as false, which gives progress
                // GONE, alpha 1.0 and enabled buttons.
                if (vmSyncing != null) {
                    // read vm.syncing.getValue()
                    vmSyncingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSyncing.getValue());
                }
                // read vm.syncing.getValue() ? View.VISIBLE : View.GONE
                vmSyncingViewGONEViewVISIBLE = ((vmSyncingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.syncing.getValue()
                androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSyncingGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read vm.syncing.getValue() ? View.VISIBLE : View.GONE
                vmSyncingViewGONEViewVISIBLE = ((vmSyncingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.syncing.getValue()
                androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmSyncingGetValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read vm.syncing.getValue() ? 0.15f : 1.0f
                vmSyncingViewAlphaDisabledAccountSignOutButtonAndroidUtilAttrAlphaAlpha15alpha = ((vmSyncingGetValue) ? (0.15f) : (1.0f));
                // read !vm.syncing.getValue()
                androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(!vmSyncingGetValue);
        }

        // The last assignment above leaves the enabled value as the negation of syncing. With
        // syncing true, the buttons get alpha 0.15 and setEnabled(false), and the progress bar
        // becomes VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

                // setAlpha exists only from API level 11, so older builds keep full opacity and
                // rely on setEnabled alone.
                if (getBuildSdkInt() >= 11) {

                    this.disabledAccountSignOutButton.setAlpha(vmSyncingViewAlphaDisabledAccountSignOutButtonAndroidUtilAttrAlphaAlpha15alpha);
                    this.retryButton.setAlpha(vmSyncingViewAlphaDisabledAccountSignOutButtonAndroidUtilAttrAlphaAlpha15alpha);
                }
            this.disabledAccountSignOutButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue);
            this.mboundView1.setVisibility(vmSyncingViewGONEViewVISIBLE);
            this.retryButton.setEnabled(androidxDatabindingViewDataBindingSafeUnboxVmSyncingGetValue);
        }
        // The click callback does not depend on vm, so it is attached only on a full refresh, bit
        // 0x4.
        if ((dirtyFlags & 0x4L) != 0) {

            this.retryButton.setOnClickListener(mCallback11);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // vm
        com.brivador.android.rtb.modules.login.disabledAccount.DisabledAccountViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // The model is read at click time, so a click after setVm(null) does nothing; sourceId is
        // not checked because 1 is the only callback source.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {




            vm.startSync();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
