/*
 * Binds a timesheet map screen to one TimesheetMapViewModelV2. Six LiveData properties of the
 * model set the job title, duration and time texts, the expand button's chevron, and which status
 * layouts on the map card are shown. Four click targets pass clicks on to model actions. Each
 * change is recorded as a bit in mDirtyFlags by setModel, invalidateAll or an onChangeModel
 * handler. A later executeBindings pass takes those bits, reads only the model values they need,
 * and writes only the views they affect. The same pass moves the LiveData observers into slots 0
 * to 5, which are the ids onFieldChange switches on.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.location.map.viewModels.MapCardState;

/**
 * Implements the callback OnClickListener's Listener so that the four click wrappers built in the
 * constructor call back into _internalCallbackOnClick with their source ids 1 to 4.
 */
@SuppressWarnings("unchecked")
public class TimesheetMapMainBindingImpl extends TimesheetMapMainBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts; it is handed to mapBindings as is.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the 32-entry bindings array. Slots 17 to 31 hold views found
     * by id that no expression writes to. Slots 0 to 16 are the views that take part in bindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapCard, 17);
        sViewsWithIds.put(R.id.mapLoadingProgress, 18);
        sViewsWithIds.put(R.id.mapUnableToPullPoint, 19);
        sViewsWithIds.put(R.id.mapNetworkErrorText, 20);
        sViewsWithIds.put(R.id.mapNoLocationText, 21);
        sViewsWithIds.put(R.id.mapClose, 22);
        sViewsWithIds.put(R.id.timesheetMapBottomSheet, 23);
        sViewsWithIds.put(R.id.timesheetMapBottomSheetBackground, 24);
        sViewsWithIds.put(R.id.topOfBottomSheet, 25);
        sViewsWithIds.put(R.id.bottomSheetHandleTarget, 26);
        sViewsWithIds.put(R.id.bottomSheetHandle, 27);
        sViewsWithIds.put(R.id.mapTimesheetSlider, 28);
        sViewsWithIds.put(R.id.mapBottomsheetDivider, 29);
        sViewsWithIds.put(R.id.mapBottomsheetTopContent, 30);
        sViewsWithIds.put(R.id.timelineRecyclerView, 31);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView13;
    /**
     * Slot 14 is kept in its own field because it is not among the views passed to the superclass
     * constructor. Its clicks go to callback 4.
     */
    @NonNull
    private final android.view.View mboundView14;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;

    /**
     * Scans root for the 32 views (17 bound, 15 by id only) and passes the filled array to the
     * private constructor.
     */
    public TimesheetMapMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    /**
     * The 6 passed to the superclass is the count of observable local fields, one for each
     * LiveData slot 0 to 5 used by updateLiveDataRegistration and onFieldChange.
     */
    private TimesheetMapMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (android.view.View) bindings[27]
            , (android.view.View) bindings[26]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[30]
            , (com.google.android.gms.maps.MapView) bindings[17]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (com.google.android.material.slider.Slider) bindings[28]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[31]
            , (android.widget.ImageButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.view.View) bindings[24]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ProgressBar) bindings[16]
            , (android.view.View) bindings[25]
            );
        // Clears the tags on every view an expression writes to.
        this.bottomSheetLayout.setTag(null);
        this.gatheringLocationLayout.setTag(null);
        this.mapJobName.setTag(null);
        this.mapNoLocationForcePullButton.setTag(null);
        this.mapNoLocationNetwork.setTag(null);
        this.mapTimesheetDuration.setTag(null);
        this.mapTimesheetOnTheClock.setTag(null);
        this.mapTimesheetSliderPlay.setTag(null);
        this.mapTimesheetTime.setTag(null);
        // Slot 13 is the layout whose visibility depends on both an active timesheet and the
        // logged-in-user check; like slot 14 it is not passed to the superclass.
        this.mboundView13 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.noLocationGoodLayout.setTag(null);
        this.noLocationLayout.setTag(null);
        this.noNetworkLayout.setTag(null);
        this.timesheetLocationTimelineExpandButton.setTag(null);
        this.timesheetMapForcePullButton.setTag(null);
        this.timesheetMapProgressBar.setTag(null);
        // Tags the root view with this binding so later lookups on the same view find it.
        setRootTag(root);
        // listeners
        mCallback26 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        mCallback27 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 2);
        mCallback28 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 3);
        mCallback29 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 4);
        // Replaces the all-ones starting value with 0x80. That bit is part of every section mask
        // in executeBindings, so the first pass reads every property and attaches the click
        // listeners.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, because 0x80 alone already selects every section and earlier bits
     * add nothing. The rebind is requested, not run here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * True between a change and the pass that clears the bits. Branch bits above 0x80 never reach
     * mDirtyFlags, because they are set only on the local copy in executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 5, the model, is accepted. Any other id leaves all state unchanged and
     * returns false. A non-null value of another type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (5 == variableId) {
            setModel((com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x40, which is part of every section mask except the listener one. The next pass
     * then re-reads all six properties and the timesheet from the new model and moves the
     * observers onto its LiveData. A null model is allowed: the observers are dropped, texts
     * become null, and every conditional view becomes GONE.
     */
    @Override
    public void setModel(@Nullable com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells listeners on this binding that variable 5 changed before the rebind is asked for.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData changes; localFieldId is the slot it was registered in.
     * Each handler sets bit 1 << slot and returns true so the caller requests a rebind. An unknown
     * slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelCanExpandTimeline((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeModelJobTitle((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelExpandedTimeline((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelState((com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState>) object, fieldId);
            case 4 :
                return onChangeModelTimesheetDurationString((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelTimesheetTimeString((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change, sets bit 0x1; any other id returns false and marks
     * nothing.
     */
    private boolean onChangeModelCanExpandTimeline(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelCanExpandTimeline, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2. Only the job-title section (mask 0xc2) re-reads it.
     */
    private boolean onChangeModelJobTitle(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelJobTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4. It drives only the chevron drawable (mask 0xc4).
     */
    private boolean onChangeModelExpandedTimeline(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelExpandedTimeline, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8. A state change re-runs every MapCardState comparison and all six status
     * visibilities (mask 0xc8).
     */
    private boolean onChangeModelState(com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState> ModelState, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10. It is read by the duration section (mask 0xd0).
     */
    private boolean onChangeModelTimesheetDurationString(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelTimesheetDurationString, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20. It is read by the time section (mask 0xe0).
     */
    private boolean onChangeModelTimesheetTimeString(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelTimesheetTimeString, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a snapshot of the dirty bits and clears the field under the lock. A change that lands
     * during this pass therefore sets fresh bits and gets a pass of its own. Bits 0x1 to 0x80
     * choose which model properties to read. Bits from 0x100 up are set only on the local copy and
     * record which way each condition went. Two of them, 0x200000 and 0x80000000, gate extra reads
     * further down. Locals start null or false, and that is what they keep when the model or a
     * value is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelJobTitleGetValue = null;
        com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
        com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState> modelState = null;
        com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet modelTimesheet = null;
        boolean modelTimesheetActive = false;
        boolean modelUserIsLoggedInUser = false;
        java.lang.Boolean modelCanExpandTimelineGetValue = null;
        boolean masterModelCanExpandTimelineGetValue = false;
        java.lang.Boolean modelExpandedTimelineGetValue = null;
        boolean masterModelExpandedTimelineGetValue = false;
        android.graphics.drawable.Drawable timesheetLocationTimelineExpandButtonDrawable = null;
        java.lang.String modelTimesheetDurationStringGetValue = null;
        java.lang.String modelTimesheetTimeStringGetValue = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelCanExpandTimeline = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelTimesheetTimeString = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelExpandedTimeline = null;
        com.brivador.android.rtb.modules.location.map.viewModels.MapCardState modelStateGetValue = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelJobTitle = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelTimesheetDurationString = null;
        boolean modelStateGetValueMapCardStateLoadingData = false;
        boolean modelStateGetValueMapCardStateUnableToGetPoint = false;
        boolean modelStateGetValueMapCardStateGood = false;
        boolean modelStateGetValueMapCardStateNetworkError = false;
        boolean modelStateGetValueMapCardStateNoLocations = false;
        boolean modelStateGetValueMapCardStateGatheringLocations = false;
        boolean modelStateGetValueMapCardStateGoodOrUnableToGetPoint = false;
        boolean modelStateGetValueMapCardStateUnableToGetPointAndActive = false;
        boolean modelTimesheetActiveAndUserIsLoggedInUser = false;
        int modelCanExpandTimelineViewVISIBLEViewGONE = 0;
        int modelTimesheetActiveViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateLoadingDataViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateNetworkErrorViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateNoLocationsViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateGatheringLocationsViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateGoodOrUnableToGetPointViewVISIBLEViewGONE = 0;
        int modelStateGetValueMapCardStateUnableToGetPointAndActiveViewVISIBLEViewGONE = 0;
        int modelTimesheetActiveAndUserIsLoggedInUserViewVISIBLEViewGONE = 0;

        // 0xff covers the six LiveData bits plus 0x40 (model) and 0x80 (all). Without any of them,
        // no property is read.
        if ((dirtyFlags & 0xffL) != 0) {


            // Runs when slot 0 changed, the model changed or everything is invalid.
            // updateLiveDataRegistration points slot 0 at the current LiveData, and null is passed
            // when there is no model.
            if ((dirtyFlags & 0xc1L) != 0) {
                    if (model != null) {
                        // read model.canExpandTimeline
                        modelCanExpandTimeline = model.getCanExpandTimeline();
                    }
                updateLiveDataRegistration(0, modelCanExpandTimeline);


                // A null LiveData or a null value both unbox to false below, so the expand button
                // stays GONE until canExpandTimeline holds true.
                if (modelCanExpandTimeline != null) {
                    // read model.canExpandTimeline.getValue()
                    modelCanExpandTimelineGetValue = modelCanExpandTimeline.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.canExpandTimeline.getValue())
                masterModelCanExpandTimelineGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelCanExpandTimelineGetValue);
                // Records the outcome of the canExpandTimeline test as a branch bit on the local
                // copy only.
                if((dirtyFlags & 0xc1L) != 0) {
                    if(masterModelCanExpandTimelineGetValue) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.canExpandTimeline.getValue()) ? View.VISIBLE : View.GONE
                modelCanExpandTimelineViewVISIBLEViewGONE = ((masterModelCanExpandTimelineGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The job title goes to setText exactly as read, null included.
            if ((dirtyFlags & 0xc2L) != 0) {


                    if (model != null) {
                        // read model.jobTitle
                        modelJobTitle = model.getJobTitle();
                    }
                updateLiveDataRegistration(1, modelJobTitle);


                if (modelJobTitle != null) {
                    // read model.jobTitle.getValue()
                    modelJobTitleGetValue = modelJobTitle.getValue();
                }
            }
            // timesheet is read by a plain getter, not through LiveData, so it has no observer
            // slot. It is re-read only when the model changes or everything is invalid. A null
            // model or null timesheet counts as inactive.
            if ((dirtyFlags & 0xc0L) != 0) {


                    if (model != null) {
                        // read model.timesheet
                        modelTimesheet = model.getTimesheet();
                    }


                    if (modelTimesheet != null) {
                        // read model.timesheet.active
                        modelTimesheetActive = modelTimesheet.getActive();
                    }
                // An active timesheet sets 0x80000000, the bit that later allows the
                // userIsLoggedInUser call. An inactive one sets 0x40000000 instead.
                if((dirtyFlags & 0xc0L) != 0) {
                    if(modelTimesheetActive) {
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000000L;
                    }
                }


                // read model.timesheet.active ? View.VISIBLE : View.GONE
                modelTimesheetActiveViewVISIBLEViewGONE = ((modelTimesheetActive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // If the timeline is expanded, ic_chevron_up is shown; otherwise, null included,
            // ic_chevron_down. The drawable is loaded with the expand button's own context.
            if ((dirtyFlags & 0xc4L) != 0) {


                    if (model != null) {
                        // read model.expandedTimeline
                        modelExpandedTimeline = model.getExpandedTimeline();
                    }
                updateLiveDataRegistration(2, modelExpandedTimeline);


                if (modelExpandedTimeline != null) {
                    // read model.expandedTimeline.getValue()
                    modelExpandedTimelineGetValue = modelExpandedTimeline.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.expandedTimeline.getValue())
                masterModelExpandedTimelineGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelExpandedTimelineGetValue);
                if((dirtyFlags & 0xc4L) != 0) {
                    if(masterModelExpandedTimelineGetValue) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.expandedTimeline.getValue()) ? @drawable/ic_chevron_up : @drawable/ic_chevron_down
                timesheetLocationTimelineExpandButtonDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(timesheetLocationTimelineExpandButton.getContext(), ((masterModelExpandedTimelineGetValue) ? (R.drawable.ic_chevron_up) : (R.drawable.ic_chevron_down)));
            }
            // Reads the current MapCardState once and compares it with each constant by reference.
            // A null state matches none of them, so every status view in the state group becomes
            // GONE.
            if ((dirtyFlags & 0xc8L) != 0) {


                    if (model != null) {
                        // read model.state
                        modelState = model.getState();
                    }
                updateLiveDataRegistration(3, modelState);


                // Only one comparison can be true at a time, so at most one of the single-state
                // layouts is shown on a pass.
                if (modelState != null) {
                    // read model.state.getValue()
                    modelStateGetValue = modelState.getValue();
                }


                // read model.state.getValue() == MapCardState.LoadingData
                modelStateGetValueMapCardStateLoadingData = (modelStateGetValue) == (MapCardState.LoadingData);
                // read model.state.getValue() == MapCardState.UnableToGetPoint
                modelStateGetValueMapCardStateUnableToGetPoint = (modelStateGetValue) == (MapCardState.UnableToGetPoint);
                // read model.state.getValue() == MapCardState.Good
                modelStateGetValueMapCardStateGood = (modelStateGetValue) == (MapCardState.Good);
                // read model.state.getValue() == MapCardState.NetworkError
                modelStateGetValueMapCardStateNetworkError = (modelStateGetValue) == (MapCardState.NetworkError);
                // read model.state.getValue() == MapCardState.NoLocations
                modelStateGetValueMapCardStateNoLocations = (modelStateGetValue) == (MapCardState.NoLocations);
                // read model.state.getValue() == MapCardState.GatheringLocations
                modelStateGetValueMapCardStateGatheringLocations = (modelStateGetValue) == (MapCardState.GatheringLocations);
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateLoadingData) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // UnableToGetPoint sets 0x200000, which makes the flag-mapping block below read
                // timesheet.active. That read matters on a state-only pass, where the 0xc0 section
                // above did not run and active is still false.
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateUnableToGetPoint) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateGood) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateNetworkError) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateNoLocations) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateGatheringLocations) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }


                // read model.state.getValue() == MapCardState.LoadingData ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateLoadingDataViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateLoadingData) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.state.getValue() == MapCardState.NetworkError ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateNetworkErrorViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateNetworkError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.state.getValue() == MapCardState.NoLocations ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateNoLocationsViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateNoLocations) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.state.getValue() == MapCardState.GatheringLocations ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateGatheringLocationsViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateGatheringLocations) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Duration text from slot 4, written as read, null included.
            if ((dirtyFlags & 0xd0L) != 0) {


                    if (model != null) {
                        // read model.timesheetDurationString
                        modelTimesheetDurationString = model.getTimesheetDurationString();
                    }
                updateLiveDataRegistration(4, modelTimesheetDurationString);


                if (modelTimesheetDurationString != null) {
                    // read model.timesheetDurationString.getValue()
                    modelTimesheetDurationStringGetValue = modelTimesheetDurationString.getValue();
                }
            }
            // Time text from slot 5, written as read, null included.
            if ((dirtyFlags & 0xe0L) != 0) {


                    if (model != null) {
                        // read model.timesheetTimeString
                        modelTimesheetTimeString = model.getTimesheetTimeString();
                    }
                updateLiveDataRegistration(5, modelTimesheetTimeString);


                if (modelTimesheetTimeString != null) {
                    // read model.timesheetTimeString.getValue()
                    modelTimesheetTimeStringGetValue = modelTimesheetTimeString.getValue();
                }
            }
        }
        // flag mapping
        if ((dirtyFlags & 0x200000L) != 0) {

                // Reached only for UnableToGetPoint. It re-reads the timesheet so the combined
                // UnableToGetPoint-and-active test below sees the real flag.
                if (model != null) {
                    // read model.timesheet
                    modelTimesheet = model.getTimesheet();
                }


                if (modelTimesheet != null) {
                    // read model.timesheet.active
                    modelTimesheetActive = modelTimesheet.getActive();
                }
            // Branch bits are set again only when the model or everything changed. On a state-only
            // pass 0x80000000 stays clear, so userIsLoggedInUser is not called.
            if((dirtyFlags & 0xc0L) != 0) {
                if(modelTimesheetActive) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000000L;
                }
            }
        }
        // Good gives true without checking the other comparison, UnableToGetPoint gives true, and
        // every other state or null gives false. The force-pull button is therefore visible for
        // exactly those two states.
        if ((dirtyFlags & 0xc8L) != 0) {

                // read model.state.getValue() == MapCardState.Good ? true : model.state.getValue() == MapCardState.UnableToGetPoint
                modelStateGetValueMapCardStateGoodOrUnableToGetPoint = ((modelStateGetValueMapCardStateGood) ? (true) : (modelStateGetValueMapCardStateUnableToGetPoint));
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateGoodOrUnableToGetPoint) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                // read (Good or UnableToGetPoint) ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateGoodOrUnableToGetPointViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateGoodOrUnableToGetPoint) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: state UnableToGetPoint with timesheet.active true makes noLocationLayout
        // VISIBLE. The same state with an inactive or null timesheet, or any other state, makes it
        // GONE.
        if ((dirtyFlags & 0xc8L) != 0) {

                // read model.state.getValue() == MapCardState.UnableToGetPoint ? model.timesheet.active : false
                modelStateGetValueMapCardStateUnableToGetPointAndActive = ((modelStateGetValueMapCardStateUnableToGetPoint) ? (modelTimesheetActive) : (false));
                if((dirtyFlags & 0xc8L) != 0) {
                    if(modelStateGetValueMapCardStateUnableToGetPointAndActive) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }


                // read (UnableToGetPoint and active) ? View.VISIBLE : View.GONE
                modelStateGetValueMapCardStateUnableToGetPointAndActiveViewVISIBLEViewGONE = ((modelStateGetValueMapCardStateUnableToGetPointAndActive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // userIsLoggedInUser is called only for an active timesheet on a model or full pass.
        // Otherwise it stays false, and the test below ignores it in that case anyway.
        if ((dirtyFlags & 0x80000000L) != 0) {

                if (model != null) {
                    // read model.userIsLoggedInUser()
                    modelUserIsLoggedInUser = model.userIsLoggedInUser();
                }
        }
        // Example: active true and logged-in user true gives VISIBLE for mboundView13; either one
        // false gives GONE. Both values come from plain calls, so only setModel or invalidateAll
        // brings in a change to them.
        if ((dirtyFlags & 0xc0L) != 0) {

                // read model.timesheet.active ? model.userIsLoggedInUser() : false
                modelTimesheetActiveAndUserIsLoggedInUser = ((modelTimesheetActive) ? (modelUserIsLoggedInUser) : (false));
                if((dirtyFlags & 0xc0L) != 0) {
                    if(modelTimesheetActiveAndUserIsLoggedInUser) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }


                // read model.timesheet.active ? model.userIsLoggedInUser() : false ? View.VISIBLE : View.GONE
                modelTimesheetActiveAndUserIsLoggedInUserViewVISIBLEViewGONE = ((modelTimesheetActiveAndUserIsLoggedInUser) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0xc8L) != 0) {
            // api target 1

            this.gatheringLocationLayout.setVisibility(modelStateGetValueMapCardStateLoadingDataViewVISIBLEViewGONE);
            // The state group sets gatheringLocationLayout for LoadingData, noLocationGoodLayout
            // for NoLocations, noLocationLayout for UnableToGetPoint with an active timesheet, and
            // noNetworkLayout for NetworkError. It also sets the force-pull button for Good or
            // UnableToGetPoint and the progress bar for GatheringLocations.
            this.noLocationGoodLayout.setVisibility(modelStateGetValueMapCardStateNoLocationsViewVISIBLEViewGONE);
            this.noLocationLayout.setVisibility(modelStateGetValueMapCardStateUnableToGetPointAndActiveViewVISIBLEViewGONE);
            this.noNetworkLayout.setVisibility(modelStateGetValueMapCardStateNetworkErrorViewVISIBLEViewGONE);
            this.timesheetMapForcePullButton.setVisibility(modelStateGetValueMapCardStateGoodOrUnableToGetPointViewVISIBLEViewGONE);
            this.timesheetMapProgressBar.setVisibility(modelStateGetValueMapCardStateGatheringLocationsViewVISIBLEViewGONE);
        }
        // Written on a job-title, model or full pass.
        if ((dirtyFlags & 0xc2L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapJobName, modelJobTitleGetValue);
        }
        // Listeners are set only on a full pass, which the constructor triggers. They stay through
        // model swaps because each wrapper reads mModel at click time.
        if ((dirtyFlags & 0x80L) != 0) {
            // api target 1

            this.mapNoLocationForcePullButton.setOnClickListener(mCallback26);
            this.mapNoLocationNetwork.setOnClickListener(mCallback27);
            this.mapTimesheetSliderPlay.setOnClickListener(mCallback28);
            this.mboundView14.setOnClickListener(mCallback29);
        }
        // Duration text is written on a slot-4, model or full pass.
        if ((dirtyFlags & 0xd0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapTimesheetDuration, modelTimesheetDurationStringGetValue);
        }
        // mapTimesheetOnTheClock follows timesheet.active alone. mboundView13 also needs the
        // logged-in-user check.
        if ((dirtyFlags & 0xc0L) != 0) {
            // api target 1

            this.mapTimesheetOnTheClock.setVisibility(modelTimesheetActiveViewVISIBLEViewGONE);
            this.mboundView13.setVisibility(modelTimesheetActiveAndUserIsLoggedInUserViewVISIBLEViewGONE);
        }
        // Time text is written on a slot-5, model or full pass.
        if ((dirtyFlags & 0xe0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapTimesheetTime, modelTimesheetTimeStringGetValue);
        }
        // The chevron is written only when expandedTimeline, the model or everything changed.
        if ((dirtyFlags & 0xc4L) != 0) {
            // api target 1

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.timesheetLocationTimelineExpandButton, timesheetLocationTimelineExpandButtonDrawable);
        }
        // Expand-button visibility follows canExpandTimeline; null counts as false.
        if ((dirtyFlags & 0xc1L) != 0) {
            // api target 1

            this.timesheetLocationTimelineExpandButton.setVisibility(modelCanExpandTimelineViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id each wrapper got in the constructor. Ids 1 and 4
        // (mapNoLocationForcePullButton and mboundView14) both call logAnalyticAndForcePull. Id 2
        // (mapNoLocationNetwork) calls setLoadingAndReloadData, and id 3 (mapTimesheetSliderPlay)
        // calls replayTimeline. mModel is copied to a local once per click, so the null check and
        // the call see the same model. With no model, a click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.logAnalyticAndForcePull();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.setLoadingAndReloadData();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model
                com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.replayTimeline();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // model
                com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {



                    model.logAnalyticAndForcePull();
                }
                break;
            }
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
