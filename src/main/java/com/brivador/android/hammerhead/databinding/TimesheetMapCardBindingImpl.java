/*
 * Binds a timesheet map card layout to a TimesheetMapViewModelV2. It looks up twelve views,
 * observes eleven LiveData fields of the model, and writes their values onto the views as text and
 * visibility. A change arrives through setModel or onFieldChange, which ORs a bit into mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under the object lock
 * and recomputes only the sections whose masks they hit. Bit 0x800 marks a new model and bit
 * 0x1000 a full invalidation, and both are in every mask, so either one forces every section to
 * run. Clicks on the status and replay buttons come back through _internalCallbackOnClick, which
 * forwards them to the model.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

/**
 * Implements the click Listener so that the two OnClickListener objects built in the constructor
 * can route clicks, tagged with source id 1 or 2, back to _internalCallbackOnClick.
 */
public class TimesheetMapCardBindingImpl extends TimesheetMapCardBinding  implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression; each number is the slot the view
        // takes in the bindings array, after the root in slot 0 and the bound views in slots 1 to
        // 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mapCard, 10);
        sViewsWithIds.put(R.id.locationStatusLayout, 11);
    }
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = -1L;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public TimesheetMapCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated view tree into a 12-slot array: slot 0 is the root, slots 1 to 9 hold
        // the bound views, and slots 10 and 11 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private TimesheetMapCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 is the number of LiveData fields this binding can observe, which are the local ids 0
        // to 10 handled by onFieldChange. The casts below fix which slot feeds which view field,
        // so the slot numbers must match the layout.
        super(bindingComponent, root, 11
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.gms.maps.MapView) bindings[10]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tag on each bound view once the views have been mapped; mapCard and
        // locationStatusLayout are left as they are.
        this.locationStatusButton.setTag(null);
        this.locationStatusText.setTag(null);
        this.mapGatheringLocationProgress.setTag(null);
        this.mapJobName.setTag(null);
        this.mapLocationTitle.setTag(null);
        this.mapReplay.setTag(null);
        this.mapTimesheetDuration.setTag(null);
        this.mapTimesheetOnTheClock.setTag(null);
        this.mapTimesheetTime.setTag(null);
        this.timesheetMapCardLayout.setTag(null);
        // Links the root view to this binding.
        setRootTag(root);
        // listeners
        mCallback1 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 2);
        // Queues the first pass; until it runs, no view has text, visibility or a click listener
        // from the model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: 0x1000 is in every section mask, so any finer bits already set
        // would add nothing.
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        // Asks for a rebind, which leads to executeBindings; the views are not touched in this
        // method.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that writers use. Any non-zero value, including the
        // initial -1, means a pass is still owed.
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
        // Only variable id 5, the model, is accepted. A value of another type fails the cast with
        // ClassCastException, while null passes and detaches the model. Any other id returns
        // false, so the caller knows this binding has no such variable.
        if (5 == variableId) {
            setModel((com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 Model) {
        // Sets only bit 0x800. Because that bit is in every mask, the next pass re-reads every
        // LiveData from the new model and moves each registration to it.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Tells observers of this binding that property 5, the model, has changed before the
        // rebind is requested.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateLiveDataRegistration in executeBindings, so
        // each case must cast to the type registered under that index. Ids outside 0 to 10 return
        // false and trigger nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModelLocationStateTextGetValue((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelTimelineIsReplaying((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelLocationStateButtonText((androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>>) object, fieldId);
            case 3 :
                return onChangeModelJobTitle((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelLocationStateText((androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>>) object, fieldId);
            case 5 :
                return onChangeModelLocationStateButtonTextGetValue((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelState((com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState>) object, fieldId);
            case 7 :
                return onChangeModelBasicMode((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeModelIsOverviewCard((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 9 :
                return onChangeModelTimesheetDurationString((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeModelTimesheetTimeString((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole value changed. Each handler then sets its field's bit (here 0x1
     * for id 0) and returns true so that a rebind follows; it ignores any other fieldId.
     */
    private boolean onChangeModelLocationStateTextGetValue(androidx.lifecycle.MutableLiveData<java.lang.String> ModelLocationStateTextGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTimelineIsReplaying(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelTimelineIsReplaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Outer LiveData of the button text. Its bit 0x4 makes the next pass re-read the inner
     * MutableLiveData and re-register it under id 5.
     */
    private boolean onChangeModelLocationStateButtonText(androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>> ModelLocationStateButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelJobTitle(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelJobTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Outer LiveData of the status text. Its bit 0x10 makes the next pass re-read the inner object
     * and re-register it under id 0.
     */
    private boolean onChangeModelLocationStateText(androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>> ModelLocationStateText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelLocationStateButtonTextGetValue(androidx.lifecycle.MutableLiveData<java.lang.String> ModelLocationStateButtonTextGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives the status button, the status text and the progress bar together.
     */
    private boolean onChangeModelState(com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState> ModelState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelBasicMode(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelBasicMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsOverviewCard(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelIsOverviewCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTimesheetDurationString(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelTimesheetDurationString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTimesheetTimeString(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelTimesheetTimeString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes the flags and clears them in one locked step. A change that arrives while the
        // views are being set then adds new bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mModel once so that the whole pass works against a single model, even if setModel
        // runs in the meantime.
        com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;
        // These are the defaults kept when a section is skipped or the model is null. View.VISIBLE
        // is 0, so the int visibilities default to visible.
        boolean modelTimelineIsReplayingValue = false;
        java.lang.String modelLocationStateButtonTextValue = null;
        java.lang.String modelJobTitleValue = null;
        java.lang.String modelLocationStateTextValue = null;
        com.brivador.android.rtb.modules.location.map.viewModels.MapCardState modelStateGetValue = null;
        boolean stateIsLoadingData = false;
        boolean stateIsUnableToGetPoint = false;
        boolean stateIsNetworkError = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelBasicMode = null;
        java.lang.Boolean modelBasicModeGetValue = null;
        boolean modelBasicModeValue = false;
        int basicModeVisibility = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelIsOverviewCard = null;
        java.lang.Boolean modelIsOverviewCardGetValue = null;
        boolean modelIsOverviewCardValue = false;
        int overviewCardVisibility = 0;
        java.lang.String modelTimesheetDurationStringValue = null;
        java.lang.String modelTimesheetTimeStringValue = null;

        // 0x1fff covers bits 0 to 12, so any pending change enters the reading stage.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Replay button inputs: full pass, new model, basic mode or replaying changed (0x1000
            // | 0x800 | 0x80 | 0x2).
            if (((dirtyFlags & 0x1882L) != 0)) {
                    com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> modelTimelineIsReplaying = null;

                    if (model != null) {
                        // read Model.timelineIsReplaying
                        modelTimelineIsReplaying = model.getTimelineIsReplaying();
                    }
                    // Moves observation under id 1 to the current LiveData, or drops it when the
                    // model is null, so later changes reach case 1 of onFieldChange.
                    updateLiveDataRegistration(1, modelTimelineIsReplaying);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.timelineIsReplaying.getValue())
                    modelTimelineIsReplayingValue = androidx.databinding.ViewDataBinding.safeUnbox(modelTimelineIsReplaying != null ? modelTimelineIsReplaying.getValue() : null);
                // Records the branch taken in the local copy, 0x100000 while replaying and 0x80000
                // otherwise. The 0x80000 bit decides below whether basic mode must still be read.
                if((dirtyFlags & 0x1882L) != 0) {
                    if(modelTimelineIsReplayingValue) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
            }


            // The button text sits in a LiveData whose value is itself a MutableLiveData, so both
            // levels are observed: the outer one under id 2 and the inner one under id 5. Swapping
            // the inner object is handled by re-registering it here, while editing its string
            // triggers case 5.
            if (((dirtyFlags & 0x1824L) != 0)) {
                    androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>> modelLocationStateButtonText = null;
                    androidx.lifecycle.MutableLiveData<java.lang.String> modelLocationStateButtonTextGetValue = null;

                    if (model != null) {
                        // read Model.locationStateButtonText
                        modelLocationStateButtonText = model.getLocationStateButtonText();
                    }
                    updateLiveDataRegistration(2, modelLocationStateButtonText);


                    if (modelLocationStateButtonText != null) {
                        // read Model.locationStateButtonText.getValue()
                        modelLocationStateButtonTextGetValue = modelLocationStateButtonText.getValue();
                    }
                    // Registers the inner object even when it is null, which removes the previous
                    // registration.
                    updateLiveDataRegistration(5, modelLocationStateButtonTextGetValue);


                    if (modelLocationStateButtonTextGetValue != null) {
                        // read Model.locationStateButtonText.getValue().getValue()
                        modelLocationStateButtonTextValue = modelLocationStateButtonTextGetValue.getValue();
                    }
            }


            // A null model, LiveData or value leaves the job name text null.
            if (((dirtyFlags & 0x1808L) != 0)) {
                    com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelJobTitle = null;

                    if (model != null) {
                        // read Model.jobTitle
                        modelJobTitle = model.getJobTitle();
                    }
                    updateLiveDataRegistration(3, modelJobTitle);


                    if (modelJobTitle != null) {
                        // read Model.jobTitle.getValue()
                        modelJobTitleValue = modelJobTitle.getValue();
                    }
            }


            // Uses the same two-level read as the button text, with the outer LiveData under id 4
            // and the inner one under id 0.
            if (((dirtyFlags & 0x1811L) != 0)) {
                    androidx.lifecycle.LiveData<androidx.lifecycle.MutableLiveData<java.lang.String>> modelLocationStateText = null;
                    androidx.lifecycle.MutableLiveData<java.lang.String> modelLocationStateTextGetValue = null;

                    if (model != null) {
                        // read Model.locationStateText
                        modelLocationStateText = model.getLocationStateText();
                    }
                    updateLiveDataRegistration(4, modelLocationStateText);


                    if (modelLocationStateText != null) {
                        // read Model.locationStateText.getValue()
                        modelLocationStateTextGetValue = modelLocationStateText.getValue();
                    }
                    updateLiveDataRegistration(0, modelLocationStateTextGetValue);


                    if (modelLocationStateTextGetValue != null) {
                        // read Model.locationStateText.getValue().getValue()
                        modelLocationStateTextValue = modelLocationStateTextGetValue.getValue();
                    }
            }


            // Reads the state once and compares it with three MapCardState constants by reference.
            // A null state matches none of them, so all three flags stay false.
            if (((dirtyFlags & 0x1840L) != 0)) {
                    com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.location.map.viewModels.MapCardState> modelState = null;

                    if (model != null) {
                        // read Model.state
                        modelState = model.getState();
                    }
                    updateLiveDataRegistration(6, modelState);


                    if (modelState != null) {
                        // read Model.state.getValue()
                        modelStateGetValue = modelState.getValue();
                    }


                    // read Model.state.getValue() == MapCardState.LoadingData
                    stateIsLoadingData = ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.LoadingData));


                    // read Model.state.getValue() == MapCardState.UnableToGetPoint
                    stateIsUnableToGetPoint = ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.UnableToGetPoint));


                    // read Model.state.getValue() == MapCardState.NetworkError
                    stateIsNetworkError = ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.NetworkError));
                // Each comparison leaves a bit in the local copy: 0x20000000000 for not loading,
                // 0x8000 for not UnableToGetPoint, 0x8000000000 for not NetworkError. The "not"
                // bits let the later checks for GatheringLocations and NoLocations run only when
                // the earlier test failed.
                if((dirtyFlags & 0x1840L) != 0) {
                    if(stateIsLoadingData) {
                            dirtyFlags |= 0x40000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000000L;
                    }
                }
                if (((dirtyFlags & 0x1840L) != 0)) {
                    if(stateIsUnableToGetPoint) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if (((dirtyFlags & 0x1840L) != 0)) {
                    if(stateIsNetworkError) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
            }


            // Basic mode hides the job name, the duration, the on-the-clock text, the time text
            // and the replay button.
            if (((dirtyFlags & 0x1980L) != 0)) {

                    if (model != null) {
                        // read Model.basicMode
                        modelBasicMode = model.getBasicMode();
                    }
                    updateLiveDataRegistration(7, modelBasicMode);


                    if (modelBasicMode != null) {
                        // read Model.basicMode.getValue()
                        modelBasicModeGetValue = modelBasicMode.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.basicMode.getValue())
                    modelBasicModeValue = androidx.databinding.ViewDataBinding.safeUnbox(modelBasicModeGetValue);
                // 0x1880 is the subset for the three basic-mode views. Under 0x1980, 0x200000000
                // marks basic mode as off, and the time text uses that bit below to decide whether
                // the overview flag must still be read.
                if ((dirtyFlags & 0x1880L) != 0) {
                    if(modelBasicModeValue) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if (((dirtyFlags & 0x1980L) != 0)) {
                    if(modelBasicModeValue) {
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x200000000L;
                    }
                }
                // Only ever sets GONE; otherwise basicModeVisibility stays 0, which is
                // View.VISIBLE.
                if (((dirtyFlags & 0x1880L) != 0) && modelBasicModeValue) {
                    basicModeVisibility = android.view.View.GONE;
                }
            }


            // True shows the location title; null or false hides it.
            if (((dirtyFlags & 0x1900L) != 0)) {

                    if (model != null) {
                        // read Model.isOverviewCard
                        modelIsOverviewCard = model.isOverviewCard();
                    }
                    updateLiveDataRegistration(8, modelIsOverviewCard);


                    if (modelIsOverviewCard != null) {
                        // read Model.isOverviewCard.getValue()
                        modelIsOverviewCardGetValue = modelIsOverviewCard.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.isOverviewCard.getValue())
                    modelIsOverviewCardValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsOverviewCardGetValue);
                if (((dirtyFlags & 0x1900L) != 0)) {
                    if(modelIsOverviewCardValue) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
                overviewCardVisibility = modelIsOverviewCardValue ? android.view.View.VISIBLE : android.view.View.GONE;
            }


            // Duration text, under mask 0x1a00.
            if (((dirtyFlags & 0x1a00L) != 0)) {
                    com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelTimesheetDurationString = null;

                    if (model != null) {
                        // read Model.timesheetDurationString
                        modelTimesheetDurationString = model.getTimesheetDurationString();
                    }
                    updateLiveDataRegistration(9, modelTimesheetDurationString);


                    if (modelTimesheetDurationString != null) {
                        // read Model.timesheetDurationString.getValue()
                        modelTimesheetDurationStringValue = modelTimesheetDurationString.getValue();
                    }
            }


            // Time text, under mask 0x1c00.
            if (((dirtyFlags & 0x1c00L) != 0)) {
                    com.brivador.android.utils.extensions.KtLiveData<java.lang.String> modelTimesheetTimeString = null;

                    if (model != null) {
                        // read Model.timesheetTimeString
                        modelTimesheetTimeString = model.getTimesheetTimeString();
                    }
                    updateLiveDataRegistration(10, modelTimesheetTimeString);


                    if (modelTimesheetTimeString != null) {
                        // read Model.timesheetTimeString.getValue()
                        modelTimesheetTimeStringValue = modelTimesheetTimeString.getValue();
                    }
            }
        }
        // batch finished

        boolean stateIsUnableToGetPointOrNetworkError = false;
        // True for UnableToGetPoint or NetworkError. Only when it is false is 0x20000 set, and
        // only then is NoLocationPermission compared below; when it is true the button is shown
        // anyway.
        if (((dirtyFlags & 0x1840L) != 0)) {
            stateIsUnableToGetPointOrNetworkError = stateIsUnableToGetPoint || stateIsNetworkError;
            if((dirtyFlags & 0x1840L) != 0) {
                if(stateIsUnableToGetPointOrNetworkError) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }

        // basic mode is only needed for the replay button when the timeline is not replaying
        if ((dirtyFlags & 0x80000L) != 0) {
            // This covers a pass where only timelineIsReplaying changed. The basic-mode section
            // did not run then, so modelBasicModeValue would still hold its default false. Reading
            // the value here keeps the replay button hidden in basic mode.
            if (model != null) {
                // read Model.basicMode
                modelBasicMode = model.getBasicMode();
            }
            updateLiveDataRegistration(7, modelBasicMode);
            // Falls back to the value read earlier when the LiveData is null; a null value on
            // either path unboxes to false.
            modelBasicModeValue = androidx.databinding.ViewDataBinding.safeUnbox(modelBasicMode != null ? modelBasicMode.getValue() : modelBasicModeGetValue);
            if ((dirtyFlags & 0x1880L) != 0) {
                if(modelBasicModeValue) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            if ((dirtyFlags & 0x1980L) != 0) {
                if(modelBasicModeValue) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
        }

        // Tests for NoLocations only when the state is not NetworkError; NetworkError is folded in
        // below, giving NoLocations || NetworkError. If the state section was skipped, the bit is
        // clear and the value is false.
        boolean stateIsNoLocationsOrNetworkError = ((dirtyFlags & 0x8000000000L) != 0) && ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.NoLocations));
        // In the same way, tests for GatheringLocations only when the state is not LoadingData;
        // LoadingData is added below.
        boolean stateIsGatheringOrLoading = ((dirtyFlags & 0x20000000000L) != 0) && ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.GatheringLocations));

        int mapReplayVisibility = 0;
        // Example: replaying false and basic mode true give hideMapReplay true, so mapReplay is
        // GONE; with both false it is VISIBLE.
        if (((dirtyFlags & 0x1882L) != 0)) {

                // read Model.timelineIsReplaying.getValue() || Model.basicMode.getValue() ? View.GONE : View.VISIBLE
                boolean hideMapReplay = modelTimelineIsReplayingValue || modelBasicModeValue;
            if((dirtyFlags & 0x1882L) != 0) {
                if(hideMapReplay) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            mapReplayVisibility = hideMapReplay ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        int gatheringLocationProgressVisibility = 0;
        // Completes the two OR expressions. Example: LoadingData sets stateIsGatheringOrLoading
        // true, so the progress bar is VISIBLE; GatheringLocations reaches the same result through
        // the comparison above, and any other state hides the bar.
        if (((dirtyFlags & 0x1840L) != 0)) {
            if (stateIsNetworkError) {
                stateIsNoLocationsOrNetworkError = true;
            }
            if (stateIsLoadingData) {
                stateIsGatheringOrLoading = true;
            }
            if((dirtyFlags & 0x1840L) != 0) {
                if(stateIsNoLocationsOrNetworkError) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if((dirtyFlags & 0x1840L) != 0) {
                if(stateIsGatheringOrLoading) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            gatheringLocationProgressVisibility = stateIsGatheringOrLoading ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        else {
            // Keeps the flag false when the state was not evaluated in this pass.
            stateIsNoLocationsOrNetworkError = false;
        }

        boolean stateHasLocationProblem = false;
        if (((dirtyFlags & 0x1840L) != 0)) {
            // True for UnableToGetPoint, NoLocations or NetworkError. Its "no problem" bit,
            // 0x8000000, lets NoLocationPermission be checked again for the status text.
            stateHasLocationProblem = stateIsUnableToGetPoint || stateIsNoLocationsOrNetworkError;
            if((dirtyFlags & 0x1840L) != 0) {
                if(stateHasLocationProblem) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
        }

        // Compared only when 0x20000 is set, that is, when the state is neither UnableToGetPoint
        // nor NetworkError. Otherwise it stays false, which does not change the button because the
        // button is shown anyway.
        boolean stateIsNoLocationPermission = ((dirtyFlags & 0x20000L) != 0) && ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.NoLocationPermission));

        // the overview flag is only needed for the time text when basic mode is off
        if ((dirtyFlags & 0x200000000L) != 0) {
            // Needed when only basic mode changed. The overview section did not run then, and
            // modelIsOverviewCardValue would still be false, which would show the time text on an
            // overview card.
            if (model != null) {
                // read Model.isOverviewCard
                modelIsOverviewCard = model.isOverviewCard();
            }
            updateLiveDataRegistration(8, modelIsOverviewCard);
            // A null LiveData falls back to the earlier value, and null unboxes to false.
            modelIsOverviewCardValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsOverviewCard != null ? modelIsOverviewCard.getValue() : modelIsOverviewCardGetValue);
            if ((dirtyFlags & 0x1900L) != 0) {
                if(modelIsOverviewCardValue) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
        }

        int locationStatusButtonVisibility = 0;
        if (((dirtyFlags & 0x1840L) != 0)) {
            // Example: NoLocationPermission gives false || true, so the button shows. NoLocations
            // gives false on both sides and hides the button, though the status text still shows.
            boolean showLocationStatusButton = stateIsUnableToGetPointOrNetworkError || stateIsNoLocationPermission;
            if((dirtyFlags & 0x1840L) != 0) {
                if(showLocationStatusButton) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            locationStatusButtonVisibility = showLocationStatusButton ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        int mapTimesheetTimeVisibility = 0;
        if (((dirtyFlags & 0x1980L) != 0)) {
            // The time text is hidden in basic mode or on an overview card; for example, basic
            // mode off and overview true give GONE.
            boolean hideMapTimesheetTime = modelBasicModeValue || modelIsOverviewCardValue;
            if((dirtyFlags & 0x1980L) != 0) {
                if(hideMapTimesheetTime) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            mapTimesheetTimeVisibility = hideMapTimesheetTime ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // With no location problem, the permission check alone decides whether the status text
        // shows.
        if ((dirtyFlags & 0x8000000L) != 0) {
            stateIsNoLocationPermission = ((modelStateGetValue) == (com.brivador.android.rtb.modules.location.map.viewModels.MapCardState.NoLocationPermission));
        }

        int locationStatusTextVisibility = 0;
        if (((dirtyFlags & 0x1840L) != 0)) {
            // The status text shows for UnableToGetPoint, NoLocations, NetworkError or
            // NoLocationPermission; for example, LoadingData gives false and GONE.
            boolean showLocationStatusText = stateHasLocationProblem || stateIsNoLocationPermission;
            if((dirtyFlags & 0x1840L) != 0) {
                if(showLocationStatusText) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            locationStatusTextVisibility = showLocationStatusText ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x1000L) != 0) {

            // Only a full pass (0x1000) attaches the click listeners and turns off parent
            // animation; setModel alone does not. They are applied on each invalidateAll,
            // including the one the constructor makes.
            this.locationStatusButton.setOnClickListener(mCallback1);
            this.mapReplay.setOnClickListener(mCallback2);
            com.brivador.android.utils.extensions.BindingAdaptersKt.setAnimateParent(this.timesheetMapCardLayout, false);
        }
        if (((dirtyFlags & 0x1824L) != 0)) {

            // Writes the button text, which is null when the model or either LiveData level is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationStatusButton, modelLocationStateButtonTextValue);
        }
        if (((dirtyFlags & 0x1840L) != 0)) {

            // All three visibilities come from the same state value, so they are applied together
            // under the state mask.
            this.locationStatusButton.setVisibility(locationStatusButtonVisibility);
            this.locationStatusText.setVisibility(locationStatusTextVisibility);
            this.mapGatheringLocationProgress.setVisibility(gatheringLocationProgressVisibility);
        }
        if (((dirtyFlags & 0x1811L) != 0)) {

            // Writes the status text from the inner MutableLiveData, or null if any level is
            // missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.locationStatusText, modelLocationStateTextValue);
        }
        if (((dirtyFlags & 0x1808L) != 0)) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapJobName, modelJobTitleValue);
        }
        if (((dirtyFlags & 0x1880L) != 0)) {

            // The three views share basicModeVisibility: GONE in basic mode and VISIBLE otherwise.
            this.mapJobName.setVisibility(basicModeVisibility);
            this.mapTimesheetDuration.setVisibility(basicModeVisibility);
            this.mapTimesheetOnTheClock.setVisibility(basicModeVisibility);
        }
        if (((dirtyFlags & 0x1900L) != 0)) {

            // The location title is visible only on an overview card.
            this.mapLocationTitle.setVisibility(overviewCardVisibility);
        }
        if (((dirtyFlags & 0x1882L) != 0)) {

            // Applied under the same mask that computed mapReplayVisibility, so a skipped section
            // never writes its default.
            this.mapReplay.setVisibility(mapReplayVisibility);
        }
        if (((dirtyFlags & 0x1a00L) != 0)) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapTimesheetDuration, modelTimesheetDurationStringValue);
        }
        if (((dirtyFlags & 0x1c00L) != 0)) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mapTimesheetTime, modelTimesheetTimeStringValue);
        }
        if (((dirtyFlags & 0x1980L) != 0)) {

            // Uses 0x1980 because the time text depends on both basic mode and the overview flag.
            this.mapTimesheetTime.setVisibility(mapTimesheetTimeVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.brivador.android.rtb.modules.location.map.viewModels.TimesheetMapViewModelV2 model = mModel;



        // sourceId is the number given to each listener in the constructor: 1 for the status
        // button and 2 for replay. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // A click that arrives with no model attached is ignored.
                if (modelJavaLangObjectNull) {




                    // Forwards the status button click to the model.
                    model.locationStatusButtonPressed();
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    // Forwards the replay click. The button itself is hidden whenever the model
                    // reports timelineIsReplaying as true or basic mode is on.
                    model.replayTimeline();
                }
                break;
            }
        }
    }

}
