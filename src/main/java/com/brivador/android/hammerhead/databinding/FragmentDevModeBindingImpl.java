/*
 * Concrete binding for fragment_dev_mode that keeps four views in step with a DevModeViewModel:
 * the URL text, the VPN status visibility, the dev-mode panel visibility and the clear view's
 * click handler. Changes arrive in two ways: setViewModel replaces the whole model, or one of
 * three observed LiveData values changes. Each path sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings then takes a snapshot of the bits, re-reads and re-registers only the
 * LiveData whose masks are hit, and updates only the views those masks cover. Clicks on the clear
 * view come back through _internalCallbackOnClick.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentDevModeBindingImpl extends FragmentDevModeBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids for views that no expression touches start at slot 5. Slots 1 to 4 belong to the
        // four bound views and slot 0 to the root, which makes twelve slots in all.
        sViewsWithIds.put(R.id.bottomSheetHandle, 5);
        sViewsWithIds.put(R.id.dev_mode_warning_title, 6);
        sViewsWithIds.put(R.id.dev_mode_warning_message, 7);
        sViewsWithIds.put(R.id.dev_mode_version, 8);
        sViewsWithIds.put(R.id.dev_mode_header_divider, 9);
        sViewsWithIds.put(R.id.dev_mode_status, 10);
        sViewsWithIds.put(R.id.dev_mode_recycler_view, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentDevModeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentDevModeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three local fields, one per observed LiveData: 0 is brivadorUrl, 1 is
        // isConnectedToVPN and 2 is isInDevMode. These indices must agree with onFieldChange and
        // the updateLiveDataRegistration calls.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // The tags of the four bound views and of the root are cleared once the lookup that used
        // them has filled their slots.
        this.devModeClear.setTag(null);
        this.devModeEnabledLayout.setTag(null);
        this.devModeBrivadorUrl.setTag(null);
        this.devModeVpnStatus.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Built once, with this binding as listener and source id 1. It is attached to
        // devModeClear only in a pass that carries the 0x10 bit, so ordinary data changes never
        // re-attach it.
        mCallback1 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 alone falls inside every mask in
                // executeBindings (0x19, 0x1a, 0x1c and 0x10), so one full pass refreshes every
                // view and the click listener.
                mDirtyFlags = 0x10L;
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
        // 9 is the viewModel variable id, the same id setViewModel announces through
        // notifyPropertyChanged.
        if (9 == variableId) {
            setViewModel((com.brivador.android.modules.devMode.DevModeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.modules.devMode.DevModeViewModel viewModel) {
        // Setting 0x8 makes the next pass re-read all three LiveData from the new model. With a
        // null model each registration is dropped, the URL text becomes null, and both visibility
        // targets become GONE because safeUnbox turns null into false.
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which observed LiveData fired. Returning true reports the change as
        // relevant, so the base class schedules a rebind; false for an unknown index leaves the
        // bindings alone.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBrivadorUrl((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsConnectedToVPN((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelIsInDevMode((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBrivadorUrl(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelBrivadorUrl, int fieldId) {
        // Only a whole-value change (fieldId 0) marks 0x1; any other fieldId is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsConnectedToVPN(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsConnectedToVPN, int fieldId) {
        // Marks 0x2, so only the VPN visibility is recomputed in the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsInDevMode(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsInDevMode, int fieldId) {
        // Marks 0x4, which feeds only the devModeEnabledLayout visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a change that arrives during the
            // pass sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBrivadorUrlGetValue = null;
        com.brivador.android.modules.devMode.DevModeViewModel viewModel = mViewModel;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelBrivadorUrl = null;
        int viewModelIsConnectedToVPNViewVISIBLEViewGONE = 0;
        boolean viewModelIsConnectedToVPNGetValue = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelIsConnectedToVPN = null;
        int viewModelIsInDevModeViewVISIBLEViewGONE = 0;
        boolean viewModelIsInDevModeGetValue = false;
        java.lang.Boolean viewModelIsConnectedToVPNGetValue1 = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelIsInDevMode = null;
        java.lang.Boolean viewModelIsInDevModeGetValue1 = null;

        // For example, a VPN change alone gives 0x2. It passes 0x1f and 0x1a and fails 0x19 and
        // 0x1c, so only the VPN value is read and only devModeVpnStatus is updated below.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10, 0x8 and 0x1 combined: a full pass, a new model, or a URL change.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.brivadorUrl
                        viewModelBrivadorUrl = viewModel.getBrivadorUrl();
                    }
                    // This runs even when the LiveData is null, so slot 0 moves its observer to
                    // the current model's LiveData or drops it altogether.
                    updateLiveDataRegistration(0, viewModelBrivadorUrl);


                    if (viewModelBrivadorUrl != null) {
                        // read viewModel.brivadorUrl.getValue()
                        viewModelBrivadorUrlGetValue = viewModelBrivadorUrl.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isConnectedToVPN
                        viewModelIsConnectedToVPN = viewModel.isConnectedToVPN();
                    }
                    updateLiveDataRegistration(1, viewModelIsConnectedToVPN);


                    if (viewModelIsConnectedToVPN != null) {
                        // read viewModel.isConnectedToVPN.getValue()
                        viewModelIsConnectedToVPNGetValue1 = viewModelIsConnectedToVPN.getValue();
                    }


                    // read safeUnbox(ViewModel.isConnectedToVPN.getValue())
                    viewModelIsConnectedToVPNGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsConnectedToVPNGetValue1);
                // 0x40 or 0x20 records which branch was taken, and only in the local copy of the
                // flags.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(viewModelIsConnectedToVPNGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read (ViewModel.isConnectedToVPN.getValue()) ? (View.VISIBLE) : (View.GONE)
                    viewModelIsConnectedToVPNViewVISIBLEViewGONE = viewModelIsConnectedToVPNGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isInDevMode
                        viewModelIsInDevMode = viewModel.isInDevMode();
                    }
                    updateLiveDataRegistration(2, viewModelIsInDevMode);


                    if (viewModelIsInDevMode != null) {
                        // read viewModel.isInDevMode.getValue()
                        viewModelIsInDevModeGetValue1 = viewModelIsInDevMode.getValue();
                    }


                    // read safeUnbox(ViewModel.isInDevMode.getValue())
                    viewModelIsInDevModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsInDevModeGetValue1);
                // 0x100 or 0x80 likewise records the branch in the local copy only; mDirtyFlags
                // never receives these bits.
                if((dirtyFlags & 0x1cL) != 0) {
                    if(viewModelIsInDevModeGetValue) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read (ViewModel.isInDevMode.getValue()) ? (View.VISIBLE) : (View.GONE)
                    viewModelIsInDevModeViewVISIBLEViewGONE = ((viewModelIsInDevModeGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Only a full invalidation re-attaches the listener. A new view model does not need it,
        // because the callback reads mViewModel at click time.
        if ((dirtyFlags & 0x10L) != 0) {

            this.devModeClear.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // For example, isInDevMode holding true gives VISIBLE; false or null gives GONE.
            this.devModeEnabledLayout.setVisibility(viewModelIsInDevModeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Null text, whether it comes from a null model, a null LiveData or a null value, is
            // passed straight to the adapter.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.devModeBrivadorUrl, viewModelBrivadorUrlGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.devModeVpnStatus.setVisibility(viewModelIsConnectedToVPNViewVISIBLEViewGONE);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {

        // localize variables for thread safety
        com.brivador.android.modules.devMode.DevModeViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no view model set, a click does nothing.
        if (viewModelJavaLangObjectNull) {




            viewModel.clearDevMode();
        }
    }
    /**
     * Bits: 0x1 brivadorUrl changed, 0x2 isConnectedToVPN changed, 0x4 isInDevMode changed, 0x8
     * view model replaced, 0x10 full invalidation. Starts with all bits set, and the constructor's
     * invalidateAll then sets it to 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
