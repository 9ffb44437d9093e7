/*
 * Keeps the location management views in step with a JobLocationViewModel: address and city text,
 * the geofence switch, the radius seek bar and its label, and whether the geofence controls are
 * visible. Each of the model's five KtLiveData values takes one observer slot, 0 to 4. A change in
 * slot n sets dirty bit 1<<n, setModel sets 0x20 and invalidateAll sets 0x40, and each of these
 * schedules a rebind. executeBindings then takes and clears the dirty bits and re-reads and
 * re-applies only the values whose bits are set. User input flows the other way: moving the seek
 * bar writes the radius LiveData, and toggling the switch calls setGeofenceEnabled on the model.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;
import com.brivador.android.utils.extensions.KtLiveData;

/**
 * Implements the Listener interface so the switch callback built in the constructor can route back
 * into _internalCallbackOnCheckedChanged.
 */
public class FragmentLocationManagementBindingImpl extends FragmentLocationManagementBinding implements com.brivador.android.hammerhead.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but take no bound values get fixed slots 9 to 14 in the bindings
        // array; the constructor's casts show the bound views filling slots 0 to 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.locationManagementMapView, 9);
        sViewsWithIds.put(R.id.locationManagementRoundedDivider, 10);
        sViewsWithIds.put(R.id.locationManagementLocationGreyIcon, 11);
        sViewsWithIds.put(R.id.addLocationRemoveIcon, 12);
        sViewsWithIds.put(R.id.locationManagementAddressDivider, 13);
        sViewsWithIds.put(R.id.locationManagementSaveButton, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * An unnamed TextView at slot 6 whose only binding is the shared geofence visibility.
     */
    @NonNull
    private final TextView mboundView6;
    // variables

    private long mDirtyFlags = -1L;

    // Listeners

    private InverseBindingListener locationManagementRadiusSeekbarandroidProgressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.getGeofenceRadius()
            //         is model.getGeofenceRadius().setValue((int) callbackArg_0)
            int callbackArg_0 = locationManagementRadiusSeekbar.getProgress();
            // localize variables for thread safety
            // model.getGeofenceRadius() != null
            boolean modelGeofenceRadiusJavaLangObjectNull = false;
            // model
            JobLocationViewModel model = mModel;
            // model.getGeofenceRadius()
            KtLiveData<Integer> modelGeofenceRadius = null;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelGeofenceRadius = model.getGeofenceRadius();

                modelGeofenceRadiusJavaLangObjectNull = (modelGeofenceRadius) != (null);
                if (modelGeofenceRadiusJavaLangObjectNull) {




                    // Setting the value fires onChangeModelGeofenceRadius, which sets bit 0x8 and
                    // so re-applies the progress and updates the label; for example, dragging to
                    // 200 shows 200m.
                    modelGeofenceRadius.setValue((callbackArg_0));
                }
            }
        }
    };
    /**
     * Switch listener created in the constructor with source id 1; it is put on the switch only in
     * a pass where bit 0x40 is set.
     */
    private  final CompoundButton.OnCheckedChangeListener mCallback21;


    public FragmentLocationManagementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The fifteen slots cover the root, the eight bound views and the six id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentLocationManagementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the local field count: one observer slot for each model LiveData.
        super(bindingComponent, root, 5
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (com.google.android.gms.maps.MapView) bindings[9]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[10]
            , (android.widget.Button) bindings[14]
            );
        // Clears the tags that were used to locate the bound views while the bindings array was
        // mapped.
        this.locationManagementAddressTextView.setTag(null);
        this.locationManagementCityTextView.setTag(null);
        this.locationManagementGeofenceDescriptionText.setTag(null);
        this.locationManagementGeofenceSwitch.setTag(null);
        this.locationManagementGeofenceText.setTag(null);
        this.locationManagementRadiusSeekbar.setTag(null);
        this.locationManagementRadiusText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback21 = new com.brivador.android.hammerhead.generated.callback.OnCheckedChangeListener(this, 1);
        // Marks everything dirty so the first pass fills every view and installs the switch and
        // seek bar listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x40 on its own matches every mask tested in
                // executeBindings, so the whole layout is refreshed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one from a LiveData change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the id under which the model variable is registered; any other id is reported as
        // not set by returning false.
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
            // Bit 0x20 is part of every value mask, so a new model makes each LiveData be re-read
            // and moves its observer registration to the new model's objects.
            mDirtyFlags |= 0x20L;
        }
        // Notifies property listeners under the same id that setVariable accepts for the model.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings;
        // returning true asks for a rebind, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLocationHasGeofence((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeModelIsGeofencingTurnedOn((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelLocationCity((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelGeofenceRadius((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeModelLocationAddress((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelLocationHasGeofence(com.brivador.android.utils.extensions.KtLiveData<Boolean> ModelLocationHasGeofence, int fieldId) {
        // Field id 0 means the whole LiveData value changed; any other id is ignored and leaves
        // the binding clean.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsGeofencingTurnedOn(com.brivador.android.utils.extensions.KtLiveData<Boolean> ModelIsGeofencingTurnedOn, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLocationCity(com.brivador.android.utils.extensions.KtLiveData<String> ModelLocationCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelGeofenceRadius(com.brivador.android.utils.extensions.KtLiveData<Integer> ModelGeofenceRadius, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLocationAddress(com.brivador.android.utils.extensions.KtLiveData<String> ModelLocationAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during this pass sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringValueToStringModelGeofenceRadius = null;
        com.brivador.android.rtb.modules.jobcode.JobLocationViewModel model = mModel;
        java.lang.String stateDescription = null;
        java.lang.String valueToString = null;
        java.lang.String modelGeofenceRadiusAndJavaLangStringM = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> modelGeofenceRadius = null;
        java.lang.Integer modelGeofenceRadiusGetValue = null;
        int modelGeofenceRadiusViewGONEViewVISIBLE = 0;
        boolean valueUnboxModelIsGeofencingTurnedOn = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelIsGeofencingTurnedOn = null;
        java.lang.Integer valueSafeUnboxModelGeofenceRadiusViewGONEViewVISIBLE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelLocationHasGeofence = null;
        boolean valueSafeUnboxModelLocationHasGeofence = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelLocationCity = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelLocationAddress = null;

        // 0x7f covers every input bit, so the reads below run only when something changed; the
        // listener block further down tests 0x40 on its own.
        if ((dirtyFlags & 0x7fL) != 0) {


            if ((dirtyFlags & 0x61L) != 0) {

                    // read model.locationHasGeofence
                    modelLocationHasGeofence = null;
                    if ((model) != (null)) {
                        modelLocationHasGeofence = model.getLocationHasGeofence();
                    }
                    // Moves the slot 0 observer to the current LiveData, or drops it when the
                    // model or its LiveData is null, so later changes reach
                    // onChangeModelLocationHasGeofence.
                    updateLiveDataRegistration(0, modelLocationHasGeofence);



                    // read safeUnbox(model.locationHasGeofence.getValue())
                    valueSafeUnboxModelLocationHasGeofence = androidx.databinding.ViewDataBinding.safeUnbox(modelLocationHasGeofence != null ? modelLocationHasGeofence.getValue() : null);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    // read model.isGeofencingTurnedOn
                    modelIsGeofencingTurnedOn = null;
                    if ((model) != (null)) {
                        modelIsGeofencingTurnedOn = model.isGeofencingTurnedOn();
                    }
                    updateLiveDataRegistration(1, modelIsGeofencingTurnedOn);



                    // read safeUnbox(model.isGeofencingTurnedOn.getValue())
                    valueUnboxModelIsGeofencingTurnedOn = androidx.databinding.ViewDataBinding.safeUnbox(modelIsGeofencingTurnedOn != null ? modelIsGeofencingTurnedOn.getValue() : null);
                if((dirtyFlags & 0x62L) != 0) {
                    if(valueUnboxModelIsGeofencingTurnedOn) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read safeUnbox(model.isGeofencingTurnedOn.getValue()) ? View.VISIBLE : View.GONE
                    modelGeofenceRadiusViewGONEViewVISIBLE = ((valueUnboxModelIsGeofencingTurnedOn) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    // read model.locationCity
                    modelLocationCity = null;
                    if ((model) != (null)) {
                        modelLocationCity = model.getLocationCity();
                    }
                    updateLiveDataRegistration(2, modelLocationCity);



                    // read model.locationCity.getValue()
                    valueToString = modelLocationCity != null ? modelLocationCity.getValue() : null;
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    // read model.geofenceRadius
                    modelGeofenceRadius = null;
                    if ((model) != (null)) {
                        modelGeofenceRadius = model.getGeofenceRadius();
                    }
                    updateLiveDataRegistration(3, modelGeofenceRadius);



                    // read model.geofenceRadius.getValue()
                    modelGeofenceRadiusGetValue = modelGeofenceRadius != null ? modelGeofenceRadius.getValue() : null;
                    // read ((model.geofenceRadius.getValue())) == (null)?(null):(((model.geofenceRadius.getValue()).toString()))
                    javaLangStringValueToStringModelGeofenceRadius = ((modelGeofenceRadiusGetValue) == (null))?(null):(modelGeofenceRadiusGetValue.toString());
                    // read safeUnbox(model.geofenceRadius.getValue())
                    valueSafeUnboxModelGeofenceRadiusViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(modelGeofenceRadiusGetValue);
                    // read (model.geofenceRadius.getValue().toString()) + ("m")
                    modelGeofenceRadiusAndJavaLangStringM = (javaLangStringValueToStringModelGeofenceRadius) + ("m");
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    // read model.locationAddress
                    modelLocationAddress = null;
                    if ((model) != (null)) {
                        modelLocationAddress = model.getLocationAddress();
                    }
                    updateLiveDataRegistration(4, modelLocationAddress);



                    // read model.locationAddress.getValue()
                    stateDescription = modelLocationAddress != null ? modelLocationAddress.getValue() : null;
            }
        }
        // Each view is written after all reads and under the same mask as its read, so a view is
        // touched only when its input changed.
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationManagementAddressTextView, stateDescription);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationManagementCityTextView, valueToString);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // One visibility value drives all six geofence views, so they are shown or hidden
            // together.
            this.locationManagementGeofenceDescriptionText.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
            this.locationManagementGeofenceSwitch.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
            this.locationManagementGeofenceText.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
            this.locationManagementRadiusSeekbar.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
            this.locationManagementRadiusText.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
            this.mboundView6.setVisibility(modelGeofenceRadiusViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.locationManagementGeofenceSwitch, valueSafeUnboxModelLocationHasGeofence);
            // The seek bar is enabled exactly when the switch is set checked, since both follow
            // locationHasGeofence.
            this.locationManagementRadiusSeekbar.setEnabled(valueSafeUnboxModelLocationHasGeofence);
        }
        // Listeners are attached only on a full refresh, so a new model or a changed value does
        // not re-register them; the seek bar's inverse listener always writes into whatever model
        // is current.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.locationManagementGeofenceSwitch, mCallback21, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.locationManagementRadiusSeekbar, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged)null, locationManagementRadiusSeekbarandroidProgressAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Progress and label come from the same radius read, so after each pass they show the
            // same radius.
            androidx.databinding.adapters.SeekBarBindingAdapter.setProgress(this.locationManagementRadiusSeekbar, valueSafeUnboxModelGeofenceRadiusViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationManagementRadiusText, modelGeofenceRadiusAndJavaLangStringM);
        }
    }
    // Listener Stub Implementations
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // model
        JobLocationViewModel model = mModel;



        // sourceId is not checked because mCallback21 is the only listener routed here; with no
        // model, the new switch state is not passed on anywhere.
        if (model != null) {

            model.setGeofenceEnabled(callbackArg_1);
        }
    }
}
