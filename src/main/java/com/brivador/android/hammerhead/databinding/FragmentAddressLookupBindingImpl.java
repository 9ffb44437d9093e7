/*
 * Binds the address-lookup layout to a JobLocationViewModel through a single LiveData,
 * gatheringLocation. While it is true, the image hides, the progress bar shows and the label reads
 * the gathering text; otherwise the reverse, with the use-current-location text. setModel,
 * invalidateAll and the LiveData callback set bits in mDirtyFlags and request a rebind.
 * executeBindings takes and clears the bits under the lock, and since its one mask covers all
 * three bits, any change refreshes all three views.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentAddressLookupBindingImpl extends FragmentAddressLookupBinding {

    /**
     * Null because nothing is included into this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Places the three views that have ids but no expressions at slots 4 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.autocomplete_fragment, 4);
        sViewsWithIds.put(R.id.manageJobAssignedToTextBorder, 5);
        sViewsWithIds.put(R.id.addressLookupUseCurrentLocation, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.ProgressBar mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public FragmentAddressLookupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: 0 to 3 are the root, image, progress bar and label, found by their binding
        // tags; 4 to 6 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAddressLookupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field, the gatheringLocation LiveData at registration slot 0.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.fragment.app.FragmentContainerView) bindings[4]
            , (android.view.View) bindings[5]
            );
        // The views driven by expressions stay private; only the views with ids are public fields
        // in the base class.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first pass; with no model the value unboxes to false, so the image and the
        // use-current-location text show first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the catch-all bit, and assigning it replaces any pending bits.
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
        // variable id of model
        if (5 == variableId) {
            setModel((com.brivador.android.rtb.modules.jobcode.JobLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.brivador.android.rtb.modules.jobcode.JobLocationViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 marks a replaced model; it falls inside the 0x7 mask, so all three views are
            // recomputed.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelGatheringLocation((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelGatheringLocation(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelGatheringLocation, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 sets the value bit 0x1; any other id returns false and causes no
            // rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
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
            // Taking a snapshot and clearing under the lock means changes during this pass set
            // fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String androidStringUseCurrentLocationModelGatheringLocationValueJavaLangStringAndroidStringGeofenceClockinGatheringLocation = null;
        com.brivador.android.rtb.modules.jobcode.JobLocationViewModel model = mModel;
        int modelGatheringLocationViewVISIBLEViewGONE = 0;
        java.lang.Boolean modelGatheringLocationValue = null;
        boolean androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue = false;
        int modelGatheringLocationViewGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelGatheringLocation = null;

        // Any bit of 0x7 leads to a full refresh. Example: gatheringLocation turning true sets
        // 0x1, the value unboxes to true, so mboundView1 is GONE, mboundView2 is VISIBLE and
        // mboundView3 gets geofence_clockin_gathering_location.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {

                    if (model != null) {
                        // read _model.gatheringLocation
                        modelGatheringLocation = model.getGatheringLocation();
                    }
                    // Re-registered on each pass so that a new model's LiveData is the one
                    // observed; it is null when model is null.
                    updateLiveDataRegistration(0, modelGatheringLocation);


                    // A null LiveData or a null value later unboxes to false.
                    if (modelGatheringLocation != null) {
                        // read _model.gatheringLocation.value
                        modelGatheringLocationValue = modelGatheringLocation.getValue();
                    }


                // read androidx.databinding.ViewDataBinding.safeUnbox(_model.gatheringLocation.value)
                androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue = androidx.databinding.ViewDataBinding.safeUnbox(modelGatheringLocationValue);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x8L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(_model.gatheringLocation.value) ? View.VISIBLE : View.GONE
                modelGatheringLocationViewVISIBLEViewGONE = ((androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(_model.gatheringLocation.value) ? View.GONE : View.VISIBLE
                modelGatheringLocationViewGONEViewVISIBLE = ((androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
// read safeUnbox(modelGatheringLocationValue) ? @string/geofence_clockin_gathering_location : @string/use_current_location
                // read androidx.databinding.ViewDataBinding.safeUnbox(_model.gatheringLocation.value)
                if(androidx_databinding_ViewDataBinding_safeUnbox_modelGatheringLocationValue) {
                    // read @string/geofence_clockin_gathering_location
                    androidStringUseCurrentLocationModelGatheringLocationValueJavaLangStringAndroidStringGeofenceClockinGatheringLocation = mboundView3.getResources().getString(R.string.geofence_clockin_gathering_location);
                }
                else {
                    // read @string/use_current_location
                    androidStringUseCurrentLocationModelGatheringLocationValueJavaLangStringAndroidStringGeofenceClockinGatheringLocation = mboundView3.getResources().getString(R.string.use_current_location);
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The image and the progress bar take opposite visibilities from one boolean, so
            // exactly one of them shows; the label string was read through mboundView3's resources
            // above.
            this.mboundView1.setVisibility(modelGatheringLocationViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(modelGatheringLocationViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, androidStringUseCurrentLocationModelGatheringLocationValueJavaLangStringAndroidStringGeofenceClockinGatheringLocation);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.gatheringLocation
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
}
