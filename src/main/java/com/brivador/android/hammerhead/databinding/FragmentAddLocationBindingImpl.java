/*
 * Drives the add-location layout from a JobLocationViewModel: the address text, the city text, two
 * panels with opposite visibility and a click on the remove icon. Changes are recorded as bits in
 * mDirtyFlags. setViewModel, the LiveData change callbacks reached through onFieldChange, and
 * invalidateAll each set a bit and request a rebind. executeBindings later takes and clears those
 * bits under the same lock and refreshes only the views whose bits are set. A click on the remove
 * icon comes back through _internalCallbackOnClick, which calls clearLocation on whatever model is
 * current at click time.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentAddLocationBindingImpl extends FragmentAddLocationBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 6 to 8 of the bindings array; these views have ids but carry no
     * binding expressions.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.addLocationGreyIcon, 6);
        sViewsWithIds.put(R.id.addLocationMapView, 7);
        sViewsWithIds.put(R.id.addLocationEditLocationButton, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public FragmentAddLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 9 slots. Slots 0 to 5 are the views the layout tags for
        // binding, and slots 6 to 8 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAddLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observed LiveData fields (address, city, hasLocation), matching
        // registration slots 0 to 2 in executeBindings; the slot order passed here must agree with
        // the base constructor's parameter order.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.google.android.gms.maps.MapView) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            );
        // The tags only served to locate these views in mapBindings and are cleared once the views
        // are found.
        this.addLocationAddressText.setTag(null);
        this.addLocationCityStateText.setTag(null);
        this.addLocationLocationExistsView.setTag(null);
        this.addLocationNoLocationView.setTag(null);
        this.addLocationRemoveIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        // Schedules the first pass. With no model yet, hasLocation reads as false, so the
        // no-location panel shows and the location panel is hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns only 0x10, the catch-all bit. Every mask in executeBindings includes it,
                // so all views refresh and the click listener is attached; assigning rather than
                // OR-ing drops pending bits that 0x10 already covers.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of viewModel
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.jobcode.JobLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.brivador.android.rtb.modules.jobcode.JobLocationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 is in the address, city and visibility masks but not in the listener mask,
            // so swapping models rebinds text and visibility without re-attaching the click
            // listener; that listener reads mViewModel on each click anyway.
            mDirtyFlags |= 0x8L;
        }
        // Notifies property listeners of this binding before the rebind is scheduled.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot used in executeBindings: 0 is the address, 1 the
        // city, 2 hasLocation; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLocationAddress((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelLocationCity((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelHasLocation((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLocationAddress(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelLocationAddress, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets the address bit 0x1; other ids return false. Returning true
            // reports the change as one that needs a rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelLocationCity(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelLocationCity, int fieldId) {
        switch (fieldId) {
            // Same rule as for the address, setting the city bit 0x2.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelHasLocation(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelHasLocation, int fieldId) {
        switch (fieldId) {
            // Same rule again, setting the hasLocation bit 0x4, which feeds both panel
            // visibilities.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking a snapshot and clearing under the lock means a change that arrives while
            // views are being updated sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLocationAddressGetValue = null;
        java.lang.String viewModelLocationCityGetValue = null;
        com.brivador.android.rtb.modules.jobcode.JobLocationViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelHasLocationGetValue = null;
        boolean safeUnboxViewModelHasLocationGetValue = false;
        int viewModelHasLocationViewVISIBLEViewGONE = 0;
        int ViewModelHasLocationVIEWGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelLocationAddress = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> viewModelLocationCity = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelHasLocation = null;

        // 0x1f covers every flag bit. Each inner block tests its own field bit plus 0x8 (model
        // replaced) and 0x10 (invalidate all). Example: a city change sets 0x2, so 0x1a matches
        // while 0x19 and 0x1c do not, and only the city text is refreshed.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.locationAddress
                        viewModelLocationAddress = viewModel.getLocationAddress();
                    }
                    // Registration is redone on each pass so that after a model swap slot 0
                    // observes the new model's LiveData; with a null model it is given null.
                    updateLiveDataRegistration(0, viewModelLocationAddress);


                    if (viewModelLocationAddress != null) {
                        // read viewModel.locationAddress.value
                        viewModelLocationAddressGetValue = viewModelLocationAddress.getValue();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.locationCity
                        viewModelLocationCity = viewModel.getLocationCity();
                    }
                    // Same re-registration for slot 1, the city LiveData.
                    updateLiveDataRegistration(1, viewModelLocationCity);


                    if (viewModelLocationCity != null) {
                        // read viewModel.locationCity.value
                        viewModelLocationCityGetValue = viewModelLocationCity.getValue();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasLocation
                        viewModelHasLocation = viewModel.getHasLocation();
                    }
                    // Same re-registration for slot 2, the hasLocation LiveData.
                    updateLiveDataRegistration(2, viewModelHasLocation);


                    if (viewModelHasLocation != null) {
                        // read viewModel.hasLocation.value
                        viewModelHasLocationGetValue = viewModelHasLocation.getValue();
                    }


                // read safeUnbox(viewModel.hasLocation.value)
                safeUnboxViewModelHasLocationGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasLocationGetValue);
            // A null model or a null value unboxes to false, which selects the no-location state
            // below.
            if((dirtyFlags & 0x1cL) != 0) {
                if(safeUnboxViewModelHasLocationGetValue) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read viewModel.hasLocation.value ? View.VISIBLE : View.GONE
                viewModelHasLocationViewVISIBLEViewGONE = ((safeUnboxViewModelHasLocationGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.hasLocation.value ? View.GONE : View.VISIBLE
                ViewModelHasLocationVIEWGONEViewVISIBLE = ((safeUnboxViewModelHasLocationGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Each value is assigned only in a branch above that uses the same mask, so each setter
        // below runs only when its value was just read.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addLocationAddressText, viewModelLocationAddressGetValue);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addLocationCityStateText, viewModelLocationCityGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // Both panels take their visibility from one boolean with the results swapped, so
            // exactly one of them is on screen.
            this.addLocationLocationExistsView.setVisibility(viewModelHasLocationViewVISIBLEViewGONE);
            this.addLocationNoLocationView.setVisibility(ViewModelHasLocationVIEWGONEViewVISIBLE);
        }
        // Only invalidateAll sets 0x10, so the listener is attached on the first pass and on later
        // full invalidations but not on model swaps.
        if ((dirtyFlags & 0x10L) != 0) {

            this.addLocationRemoveIcon.setOnClickListener(mCallback2);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.brivador.android.rtb.modules.jobcode.JobLocationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelClearLocationJavaLangObjectNull = false;



        // viewModel != null
        viewModelClearLocationJavaLangObjectNull = (viewModel) != (null);
        // A click while no model is set does nothing.
        if (viewModelClearLocationJavaLangObjectNull) {




            // viewModel.clearLocation()
            viewModel.clearLocation();
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.locationAddress
        flag 1 (0x2L): viewModel.locationCity
        flag 2 (0x4L): viewModel.hasLocation
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
