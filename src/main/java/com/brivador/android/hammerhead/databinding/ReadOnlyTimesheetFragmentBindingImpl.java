/*
 * Keeps the read-only timesheet screen's views in step with a ReadOnlyTimesheetViewModel by
 * writing its texts, a job code icon and many visibilities. Some values are plain getters; five
 * are KtLiveData values observed through numbered slots. A bit field of dirty flags links the
 * parts: setViewModel, invalidateAll and the LiveData callbacks set low bits and request a rebind.
 * executeBindings then takes and clears those bits, reads the values they cover, adds higher bits
 * for the branches it picks, and writes only the views whose masks match. Branch bits gate some
 * reads, so a value is fetched only on the paths that use it.
 */
package com.brivador.android.hammerhead.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.intuit.workforcecommons.compose.AppComposeView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet;
import com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetViewModel;
import com.brivador.android.utils.extensions.KtLiveData;

import java.util.HashMap;

/**
 * Binding slots 0 to 18 are views named by binding tags in the layout, and slots 19 to 32 are
 * views found through the id table below; this class keeps five plain container views itself and
 * passes the rest to the superclass constructor.
 */
public class ReadOnlyTimesheetFragmentBindingImpl extends ReadOnlyTimesheetFragmentBinding  {

    /**
     * The layout includes no other bound layouts, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 19 to 32, after the tagged slots 0 to 18, so those views can
     * be looked up by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The root view in slot 0, kept here so its tag can be cleared.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shown when the break card is shown and hidden otherwise; see the 0x70 block at the end of
     * executeBindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Has the reverse visibility of mboundView1: hidden while the break card shows.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView10;
    /**
     * Hidden for duration timesheets and shown otherwise.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView4;
    /**
     * Hidden when the timesheet is a duration timesheet or the required break card is shown.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView7;

    /**
     * Low bits mean: 0x1 break duration text changed, 0x2 duration flag changed, 0x4 notes-dirty
     * flag changed, 0x8 edited flag changed, 0x10 required break card flag changed, 0x20 new view
     * model, 0x40 full rebind. Starting at -1 marks everything dirty until the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    static {
        sIncludes = null;
        // Slot numbers here must match the index casts in the private constructor, or a view would
        // be cast to the wrong type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.readyOnlyTimesheetFragmentScrollView, 19);
        sViewsWithIds.put(R.id.readOnlyTimesheetFragmentTransparencyCardFragment, 20);
        sViewsWithIds.put(R.id.readyOnlyFragmentCoffeeBreakImage, 21);
        sViewsWithIds.put(R.id.readyOnlyFragmentCalendarImage, 22);
        sViewsWithIds.put(R.id.readyOnlyFragmentClockImage, 23);
        sViewsWithIds.put(R.id.readyOnlyFragmentTotalText, 24);
        sViewsWithIds.put(R.id.needToMakeEditsComposeButtonHolder, 25);
        sViewsWithIds.put(R.id.notesLayout, 26);
        sViewsWithIds.put(R.id.readOnlyFragmentNotesImage, 27);
        sViewsWithIds.put(R.id.readOnlyFragmentNotesFragment, 28);
        sViewsWithIds.put(R.id.readOnlyTimesheetAttachmentsFragment, 29);
        sViewsWithIds.put(R.id.readOnlyTimesheetFragmentSignatureFragment, 30);
        sViewsWithIds.put(R.id.readOnlyTimesheetLocationFragmentContainer, 31);
        sViewsWithIds.put(R.id.readOnlyTimesheetLocationFragment, 32);
    }

    public ReadOnlyTimesheetFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the view tree under root once and fills an array of 33 slots with tagged and
        // id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private ReadOnlyTimesheetFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 tells the base class how many observed-field slots to allocate, one for each
        // KtLiveData handled in onFieldChange (0 to 4).
        super(bindingComponent, root, 5
            , (AppCompatTextView) bindings[18]
            , (AppCompatTextView) bindings[3]
            , (TextView) bindings[17]
            , (AppComposeView) bindings[25]
            , (ConstraintLayout) bindings[26]
            , (LinearLayout) bindings[28]
            , (AppCompatImageView) bindings[27]
            , (LinearLayout) bindings[29]
            , (LinearLayout) bindings[30]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[32]
            , (LinearLayout) bindings[31]
            , (AppCompatTextView) bindings[2]
            , (AppCompatImageView) bindings[22]
            , (AppCompatImageView) bindings[23]
            , (AppCompatImageView) bindings[11]
            , (AppCompatImageView) bindings[21]
            , (LinearLayout) bindings[16]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[9]
            , (AppCompatImageView) bindings[13]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[15]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[24]
            , (AppCompatTextView) bindings[12]
            , (ScrollView) bindings[19]
            );
        // Clearing the binding tags stops these views from being matched again as tagged views
        // after the bind.
        this.activityEditReadOnlyTimesheetSaveButton.setTag(null);
        this.date.setTag(null);
        this.locationHeaderText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView4 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.readyOnlyFragmentBreakDuration.setTag(null);
        this.readyOnlyFragmentClockImageForDuration.setTag(null);
        this.readyOnlyFragmentCustomFieldFragment.setTag(null);
        this.readyOnlyFragmentEndText.setTag(null);
        this.readyOnlyFragmentEndTime.setTag(null);
        this.readyOnlyFragmentJobcodeImage.setTag(null);
        this.readyOnlyFragmentJobcodeName.setTag(null);
        this.readyOnlyFragmentParentJobcode.setTag(null);
        this.readyOnlyFragmentStartText.setTag(null);
        this.readyOnlyFragmentStartTime.setTag(null);
        this.readyOnlyFragmentTotalTime.setTag(null);
        // Marks root as owned by this binding so the view can be mapped back to it.
        setRootTag(root);
        // Schedules the first full bind, so views show view model data without a separate call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces rather than ORs the flags, but 0x40 is part of every mask
                // executeBindings tests, so every value is re-read and every view is written.
                mDirtyFlags = 0x40L;
        }
        // Posts a rebind; the views change only when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial -1, means executeBindings has work left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any other variable id so the caller knows this layout does not take
        // that variable.
        boolean variableSet = true;
        // 9 is the binding id of the viewModel variable
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.timesheetCrud.ReadOnlyTimesheetViewModel ViewModel) {
        // The field is set before the flag, so the next executeBindings sees the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is in every mask executeBindings tests, so a new view model rebinds all views
            // and moves each LiveData observer to the new model's values.
            mDirtyFlags |= 0x20L;
        }
        // Lets observers of this binding's own viewModel property (id 9) know it changed.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 break duration text, 1
        // duration flag, 2 notes-dirty flag, 3 edited flag, 4 required break card flag. A true
        // return asks the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBreakDurationDesc((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsDurationTimesheet((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAreNotesDirty((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsTimesheetEdited((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelShowRequiredBreakCard((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBreakDurationDesc(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ViewModelBreakDurationDesc, int fieldId) {
        // Only a whole-value change (field id 0) marks the slot dirty; any other field id returns
        // false and causes no rebind. The four handlers below work the same way with their own
        // bits.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsDurationTimesheet(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsDurationTimesheet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAreNotesDirty(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelAreNotesDirty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsTimesheetEdited(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelIsTimesheetEdited, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelShowRequiredBreakCard(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelShowRequiredBreakCard, int fieldId) {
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
        // The flags are copied and cleared under the lock, so a change that arrives while views
        // are being written sets fresh bits and gets its own later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so each step below uses the same view model even if setViewModel
        // runs during this pass.
        ReadOnlyTimesheetViewModel viewModel = mViewModel;
        // These defaults stand when a block does not run; each view setter below runs under the
        // same mask as the block that fills its value, so an unfilled default is never written.
        java.lang.String viewModelBreakDurationDescGetValue = null;
        boolean viewModelIsDurationTimesheetGetValue = false;
        int viewModelIsDurationTimesheetViewGONEViewVISIBLE = 0;
        java.lang.String viewModelTimeInDateText = null;
        java.lang.String viewModelParentJobcodeName = null;
        java.lang.String viewModelTimeInTimeText = null;
        java.lang.String viewModelJobcodeName = null;
        java.lang.String viewModelTotalTimeText = null;
        java.lang.String viewModelTimeOutTimeText = null;
        Drawable jobcodeImageDrawable = null;
        int viewModelShouldShowLocationFragmentViewVISIBLEViewGONE = 0;
        int hasParentJobcodeViewVISIBLEViewGONE = 0;
        int hasCustomFieldsViewVISIBLEViewGONE = 0;
        boolean viewModelIsTimesheetEditedGetValue = false;
        boolean viewModelIsOnActiveBreak = false;
        boolean viewModelAreNotesDirtyGetValue = false;
        boolean viewModelIsBreakTimesheet = false;
        KtLiveData<Boolean> viewModelShowRequiredBreakCard = null;
        java.lang.Boolean viewModelShowRequiredBreakCardValue = null;
        boolean viewModelShowRequiredBreakCardGetValue = false;

        // 0x7f covers all seven low bits.
        if ((dirtyFlags & 0x7fL) != 0) {

                // Runs for a new view model, a full rebind or a change to the break duration text
                // (0x61).
                if ((dirtyFlags & 0x61L) != 0) {
                        KtLiveData<String> viewModelBreakDurationDesc = null;
                        if (viewModel != null) {
                            viewModelBreakDurationDesc = viewModel.getBreakDurationDesc();
                        }
                        // Points observer slot 0 at the current view model's LiveData, so later
                        // changes to that text call back with localFieldId 0.
                        updateLiveDataRegistration(0, viewModelBreakDurationDesc);

                        if (viewModelBreakDurationDesc != null) {
                            viewModelBreakDurationDescGetValue = viewModelBreakDurationDesc.getValue();
                        }
                }
                // Runs when the duration flag (0x2) or the required break card flag (0x10)
                // changed, or on a full or view model rebind; both flags feed mboundView7's
                // visibility.
                if ((dirtyFlags & 0x72L) != 0) {
                        KtLiveData<Boolean> viewModelIsDurationTimesheet = null;
                        if (viewModel != null) {
                            viewModelIsDurationTimesheet = viewModel.isDurationTimesheet();
                        }
                        updateLiveDataRegistration(1, viewModelIsDurationTimesheet);

                        // safeUnbox turns a missing or null value into false, so a view model with
                        // no value yet counts as not a duration timesheet.
                        viewModelIsDurationTimesheetGetValue = ViewDataBinding.safeUnbox(viewModelIsDurationTimesheet != null ? viewModelIsDurationTimesheet.getValue() : null);
                    // A false duration flag sets 0x20000, which later causes the required break
                    // card flag to be read; a true flag sets 0x40000, and the card flag is skipped
                    // because the section is already hidden.
                    if ((dirtyFlags & 0x72L) != 0) {
                        if(viewModelIsDurationTimesheetGetValue) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }
                    // A false duration flag sets 0x800000 and 0x20000000, which later cause
                    // isBreakTimesheet and isOnActiveBreak to be read for the clock icon and end
                    // time.
                    if((dirtyFlags & 0x62L) != 0) {
                        if(viewModelIsDurationTimesheetGetValue) {
                                dirtyFlags |= 0x441000000L;
                        }
                        else {
                                dirtyFlags |= 0x220800000L;
                        }
                    }

                // GONE only when the duration bit was part of this pass and the flag is true; it
                // is applied only under mask 0x62, to the start and end labels, start time and
                // mboundView4.
                if(((dirtyFlags & 0x62L) != 0) && viewModelIsDurationTimesheetGetValue) {
                        viewModelIsDurationTimesheetViewGONEViewVISIBLE = View.GONE;
                }
                else {
                        viewModelIsDurationTimesheetViewGONEViewVISIBLE = View.VISIBLE;
                }
                }
                // These values are read on a new view model or a full rebind; nothing observed
                // triggers them.
                if ((dirtyFlags & 0x60L) != 0) {
                        boolean viewModelIsTimeOffTimesheet = false;
                        boolean viewModelShouldShowLocationFragment = false;
                        BrivaDorTimesheet viewModelCurrentTimesheet = null;
                        HashMap<Integer, String> viewModelCurrentTimesheetLocalCustomFields = null;
                        if (viewModel != null) {
                            viewModelTimeInDateText = viewModel.getTimeInDateText();
                            viewModelParentJobcodeName = viewModel.getParentJobcodeName();
                            viewModelTimeInTimeText = viewModel.getTimeInTimeText();
                            viewModelIsTimeOffTimesheet = viewModel.isTimeOffTimesheet();
                            viewModelShouldShowLocationFragment = viewModel.getShouldShowLocationFragment();
                            viewModelCurrentTimesheet = viewModel.getCurrentTimesheet();
                            viewModelJobcodeName = viewModel.getJobcodeName();
                            viewModelTotalTimeText = viewModel.getTotalTimeText();
                            viewModelTimeOutTimeText = viewModel.getTimeOutTimeText();
                        }

                    // The branch bits set here and below in this block are not tested later in
                    // this method.
                    if ((dirtyFlags & 0x60L) != 0) {
                        if(viewModelIsTimeOffTimesheet) {
                                dirtyFlags |= 0x100000000L;
                        }
                        else {
                                dirtyFlags |= 0x80000000L;
                        }
                    }
                    if((dirtyFlags & 0x60L) != 0) {
                        if(viewModelShouldShowLocationFragment) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                        // A null parent job code name hides the parent job code view; an empty
                        // string still counts as present and keeps it visible.
                        boolean hasParentJobcode = viewModelParentJobcodeName != null;
                    if (viewModelIsTimeOffTimesheet) {
                            // Time-off timesheets get the paid-time-off icon; every other
                            // timesheet gets the jobs icon, loaded with the image view's own
                            // context.
                            jobcodeImageDrawable = AppCompatResources.getDrawable(this.readyOnlyFragmentJobcodeImage.getContext(), R.drawable.ic_paid_time_off);
                    }
                    else {
                            jobcodeImageDrawable = AppCompatResources.getDrawable(this.readyOnlyFragmentJobcodeImage.getContext(), R.drawable.ic_manage_jobs);
                    }
                    // The location header text shows only when the view model says the location
                    // fragment should show.
                    if(viewModelShouldShowLocationFragment) {
                            viewModelShouldShowLocationFragmentViewVISIBLEViewGONE = View.VISIBLE;
                    }
                    else {
                            viewModelShouldShowLocationFragmentViewVISIBLEViewGONE = View.GONE;
                    }
                    if((dirtyFlags & 0x60L) != 0) {
                        if(hasParentJobcode) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }

                        // With no current timesheet, the custom field map stays null and the
                        // custom field section is hidden.
                        if (viewModelCurrentTimesheet != null) {
                            viewModelCurrentTimesheetLocalCustomFields = viewModelCurrentTimesheet.getLocalCustomFieldsFromBrivaDorIds();
                        }
                    if(hasParentJobcode) {
                            hasParentJobcodeViewVISIBLEViewGONE = View.VISIBLE;
                    }
                    else {
                            hasParentJobcodeViewVISIBLEViewGONE = View.GONE;
                    }
                        // The custom field section shows only when the map has at least one entry;
                        // a null or empty map hides it.
                        boolean hasCustomFields = viewModelCurrentTimesheetLocalCustomFields != null && viewModelCurrentTimesheetLocalCustomFields.size() > 0;
                    if((dirtyFlags & 0x60L) != 0) {
                        if(hasCustomFields) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if(hasCustomFields) {
                            hasCustomFieldsViewVISIBLEViewGONE = View.VISIBLE;
                    }
                    else {
                            hasCustomFieldsViewVISIBLEViewGONE = View.GONE;
                    }

                }
                // Runs when the edited flag (0x8) or the notes-dirty flag (0x4) changed, or on a
                // full or view model rebind; the save button depends on both.
                if ((dirtyFlags & 0x6cL) != 0) {
                        KtLiveData<Boolean> viewModelIsTimesheetEdited = null;
                        if (viewModel != null) {
                            viewModelIsTimesheetEdited = viewModel.isTimesheetEdited();
                        }
                        updateLiveDataRegistration(3, viewModelIsTimesheetEdited);

                        // A false edited flag sets 0x2000000, so the notes-dirty flag is read
                        // next; if the timesheet is edited, that read is skipped because the
                        // button shows anyway.
                        viewModelIsTimesheetEditedGetValue = ViewDataBinding.safeUnbox(viewModelIsTimesheetEdited != null ? viewModelIsTimesheetEdited.getValue() : null);
                    if ((dirtyFlags & 0x6cL) != 0) {
                        if(viewModelIsTimesheetEditedGetValue) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                dirtyFlags |= 0x2000000L;
                        }
                    }
                }
                // isOnActiveBreak is a plain getter, so it is read again on every pass that
                // touches the break card (mask 0x70).
                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            viewModelIsOnActiveBreak = viewModel.isOnActiveBreak();
                        }
                    // Not being on a break sets 0x80000, which later causes the required break
                    // card flag to be read; being on a break shows the card anyway.
                    if ((dirtyFlags & 0x70L) != 0) {
                        if(viewModelIsOnActiveBreak) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
                }
        }
        // Reached only when the edited flag was read as false; the observer in slot 2 is
        // registered here, so it exists only while the timesheet is not edited.
        if ((dirtyFlags & 0x2000000L) != 0) {
                KtLiveData<Boolean> viewModelAreNotesDirty = null;
                if (viewModel != null) {
                    viewModelAreNotesDirty = viewModel.getAreNotesDirty();
                }
                updateLiveDataRegistration(2, viewModelAreNotesDirty);

                viewModelAreNotesDirtyGetValue = ViewDataBinding.safeUnbox(viewModelAreNotesDirty != null ? viewModelAreNotesDirty.getValue() : null);
        }
        // Reached only for non-duration timesheets (bit set when the duration flag is false),
        // since a duration timesheet shows the clock icon without checking.
        if (((dirtyFlags & 0x800000L) != 0)) {

                if (viewModel != null) {
                    viewModelIsBreakTimesheet = viewModel.isBreakTimesheet();
                }
        }
        // Also reached only for non-duration timesheets, where the end time visibility depends on
        // whether a break is active.
        if ((dirtyFlags & 0x20000000L) != 0) {
                if (viewModel != null) {
                    viewModelIsOnActiveBreak = viewModel.isOnActiveBreak();
                }
            if ((dirtyFlags & 0x70L) != 0) {
                if(viewModelIsOnActiveBreak) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        // Reached when the duration flag is false; the card flag is needed to decide whether
        // mboundView7 hides.
        if ((dirtyFlags & 0x20000L) != 0) {
                if (viewModel != null) {
                    viewModelShowRequiredBreakCard = viewModel.getShowRequiredBreakCard();
                }
                updateLiveDataRegistration(4, viewModelShowRequiredBreakCard);

                if (viewModelShowRequiredBreakCard != null) {
                    viewModelShowRequiredBreakCardValue = viewModelShowRequiredBreakCard.getValue();
                }
                // Example: duration flag false and card flag true give true here, so mboundView7
                // below becomes GONE.
                viewModelShowRequiredBreakCardGetValue = ViewDataBinding.safeUnbox(viewModelShowRequiredBreakCardValue);
        }
        int mboundView7Visibility = 0;
        if ((dirtyFlags & 0x72L) != 0) {
            // Short-circuit OR: a duration timesheet hides the section whatever the card flag
            // holds.
            boolean hideBreakSection = viewModelIsDurationTimesheetGetValue || viewModelShowRequiredBreakCardGetValue;
            if(hideBreakSection) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            mboundView7Visibility = hideBreakSection ? View.GONE : View.VISIBLE;
        }
        int clockImageForDurationVisibility = 0;
        int endTimeVisibility = 0;
        if ((dirtyFlags & 0x62L) != 0) {
            if (viewModelIsDurationTimesheetGetValue) {
                // A duration timesheet always shows the clock icon, so the break timesheet result
                // is overridden to true.
                viewModelIsBreakTimesheet = true;
            }
            // The end time hides for duration timesheets and while a break is active.
            boolean hideEndTime = viewModelIsDurationTimesheetGetValue || viewModelIsOnActiveBreak;
            if(viewModelIsBreakTimesheet) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
            if(hideEndTime) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            // INVISIBLE rather than GONE keeps the icon's space in the layout. Example: not
            // duration and not a break timesheet gives INVISIBLE.
            clockImageForDurationVisibility = viewModelIsBreakTimesheet ? View.VISIBLE : View.INVISIBLE;
            endTimeVisibility = hideEndTime ? View.GONE : View.VISIBLE;
        }
        int saveButtonVisibility = 0;
        // The save button shows when the timesheet is edited or the notes are dirty.
        if ((dirtyFlags & 0x6cL) != 0) {
            if (viewModelIsTimesheetEditedGetValue) {
                // Forcing the notes value to true lets one test cover both cases.
                viewModelAreNotesDirtyGetValue = true;
            }
            if(viewModelAreNotesDirtyGetValue) {
                    dirtyFlags |= 0x4000000000L;
            }
            else {
                    dirtyFlags |= 0x2000000000L;
            }
            // Example: edited false and notes dirty true give VISIBLE; both false give GONE.
            saveButtonVisibility = viewModelAreNotesDirtyGetValue ? View.VISIBLE : View.GONE;
        }
        // Reached when not on an active break; if the LiveData is null, the value read in the
        // earlier card block is reused.
        if ((dirtyFlags & 0x80000L) != 0) {
                if (viewModel != null) {
                    viewModelShowRequiredBreakCard = viewModel.getShowRequiredBreakCard();
                }
                updateLiveDataRegistration(4, viewModelShowRequiredBreakCard);

                viewModelShowRequiredBreakCardGetValue = ViewDataBinding.safeUnbox(viewModelShowRequiredBreakCard != null ? viewModelShowRequiredBreakCard.getValue() : viewModelShowRequiredBreakCardValue);
        }
        int breakCardVisibility = 0;
        int mboundView10Visibility = 0;
        // The break card shows when a break is active or the view model asks for the required
        // break card; mboundView10 takes the opposite state.
        if ((dirtyFlags & 0x70L) != 0) {
            // An active break forces the card on without checking the card flag.
            if (viewModelIsOnActiveBreak) {
                viewModelShowRequiredBreakCardGetValue = true;
            }
            if(viewModelShowRequiredBreakCardGetValue) {
                    dirtyFlags |= 0x1010000000L;
            }
            else {
                    dirtyFlags |= 0x808000000L;
            }
            if(viewModelShowRequiredBreakCardGetValue) {
                    breakCardVisibility = View.VISIBLE;
                    mboundView10Visibility = View.GONE;
            }
            else {
                    breakCardVisibility = View.GONE;
                    mboundView10Visibility = View.VISIBLE;
            }
        }
        // From here on, each view is written only when its mask matches, so a change to one
        // LiveData touches only the views that depend on it.
        if ((dirtyFlags & 0x6cL) != 0) {
            this.activityEditReadOnlyTimesheetSaveButton.setVisibility(saveButtonVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Texts set from the plain getters; they change only on a new view model or a full
            // rebind.
            TextViewBindingAdapter.setText(this.date, viewModelTimeInDateText);
            this.locationHeaderText.setVisibility(viewModelShouldShowLocationFragmentViewVISIBLEViewGONE);
            this.readyOnlyFragmentCustomFieldFragment.setVisibility(hasCustomFieldsViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.readyOnlyFragmentEndTime, viewModelTimeOutTimeText);
            this.readyOnlyFragmentJobcodeImage.setImageDrawable(jobcodeImageDrawable);
            TextViewBindingAdapter.setText(this.readyOnlyFragmentJobcodeName, viewModelJobcodeName);
            TextViewBindingAdapter.setText(this.readyOnlyFragmentParentJobcode, viewModelParentJobcodeName);
            this.readyOnlyFragmentParentJobcode.setVisibility(hasParentJobcodeViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.readyOnlyFragmentStartTime, viewModelTimeInTimeText);
            TextViewBindingAdapter.setText(this.readyOnlyFragmentTotalTime, viewModelTotalTimeText);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // The card container and the break duration text share one visibility, and
            // mboundView10 takes the reverse.
            this.mboundView1.setVisibility(breakCardVisibility);
            this.mboundView10.setVisibility(mboundView10Visibility);
            this.readyOnlyFragmentBreakDuration.setVisibility(breakCardVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Start and end labels, start time and mboundView4 share one value: GONE for duration
            // timesheets, VISIBLE otherwise.
            this.mboundView4.setVisibility(viewModelIsDurationTimesheetViewGONEViewVISIBLE);
            this.readyOnlyFragmentClockImageForDuration.setVisibility(clockImageForDurationVisibility);
            this.readyOnlyFragmentEndText.setVisibility(viewModelIsDurationTimesheetViewGONEViewVISIBLE);
            this.readyOnlyFragmentEndTime.setVisibility(endTimeVisibility);
            this.readyOnlyFragmentStartText.setVisibility(viewModelIsDurationTimesheetViewGONEViewVISIBLE);
            this.readyOnlyFragmentStartTime.setVisibility(viewModelIsDurationTimesheetViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x72L) != 0) {
            // Mask 0x72 also includes the required break card bit, so a card change updates this
            // container even when the duration flag did not change.
            this.mboundView7.setVisibility(mboundView7Visibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Only here does the observed break duration text reach the screen; it updates on its
            // own change (0x1) as well as on full or view model rebinds.
            TextViewBindingAdapter.setText(this.readyOnlyFragmentBreakDuration, viewModelBreakDurationDescGetValue);
        }
    }
}
