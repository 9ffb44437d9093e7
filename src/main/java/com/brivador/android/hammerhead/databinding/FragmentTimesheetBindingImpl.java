/*
 * Connects a timesheet edit screen layout to a TimesheetViewModel by finding the layout's views
 * once, watching nine LiveData values that the view model exposes, and pushing their current
 * values into the visibility, text and colour of those views. Changes come in through setVm or
 * onFieldChange, each of which ORs a bit into mDirtyFlags and asks for a rebind. executeBindings
 * later takes and clears those flags under the lock and rewrites only the views whose inputs
 * changed. The save button's visibility comes from a short-circuit OR over four conditions, and a
 * LiveData is registered for observation only when a pass actually reads it. Clicking the save
 * button runs whatever function the view model's saveButtonListener holds at that moment.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

/**
 * Implements the callback listener interface so that the one click listener built in the
 * constructor can call back into _internalCallbackOnClick with its source id.
 */
public class FragmentTimesheetBindingImpl extends FragmentTimesheetBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    /**
     * Passed to mapBindings together with sViewsWithIds so that it can fill the bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have an id but no binding expression, so mapBindings can place them in the
     * bindings array by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null, so mapBindings has no included layouts to resolve.
        sIncludes = null;
        // Holds slots 10 to 35. Slots 0 to 9 hold the root and the nine views that carry
        // expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        // The values are array slots, not ids. The super call below reads each view back by the
        // same number; for example, the scroll view is cast from bindings[10].
        sViewsWithIds.put(R.id.timesheetFragmentScrollView, 10);
        sViewsWithIds.put(R.id.timesheetFragmentTransparencyCardFragment, 11);
        sViewsWithIds.put(R.id.timesheetTimeOrDurationTabLayout, 12);
        sViewsWithIds.put(R.id.timesheetFragmentDurationLayout, 13);
        sViewsWithIds.put(R.id.timesheetFragmentDurationLabel, 14);
        sViewsWithIds.put(R.id.timesheetFragmentDurationSwitch, 15);
        sViewsWithIds.put(R.id.timesheetFragmentActiveImageView, 16);
        sViewsWithIds.put(R.id.timesheetFragmentStartTimeLayout, 17);
        sViewsWithIds.put(R.id.timesheetFragmentStartTimeImageView, 18);
        sViewsWithIds.put(R.id.timesheetFragmentStartLabel, 19);
        sViewsWithIds.put(R.id.timesheetFragmentEndTimeLayout, 20);
        sViewsWithIds.put(R.id.durationConstraintLayout, 21);
        sViewsWithIds.put(R.id.appCompatImageView2, 22);
        sViewsWithIds.put(R.id.timesheetFragmentEndLabel, 23);
        sViewsWithIds.put(R.id.timesheetFragmentTotalTimeLayout, 24);
        sViewsWithIds.put(R.id.timesheetFragmentTotalLabel, 25);
        sViewsWithIds.put(R.id.timesheetFragmentTotalTime, 26);
        sViewsWithIds.put(R.id.viewTimesheetFlagsFragment, 27);
        sViewsWithIds.put(R.id.timesheetFragmentSelectUserFragment, 28);
        sViewsWithIds.put(R.id.timesheetFragmentJobcodeFragment, 29);
        sViewsWithIds.put(R.id.timesheetFragmentCustomFieldsFragment, 30);
        sViewsWithIds.put(R.id.timesheetFragmentSignatureFragment, 31);
        sViewsWithIds.put(R.id.timesheetFragmentAttachmentsFragment, 32);
        sViewsWithIds.put(R.id.timesheetFragmentLocationFragmentContainer, 33);
        sViewsWithIds.put(R.id.locationHeaderText, 34);
        sViewsWithIds.put(R.id.timesheetFragmentLocationFragment, 35);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Holds the only click listener in this binding. It is created with source id 1 and attached
     * to the save button only on a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    /**
     * mapBindings walks the view tree under root and fills a 36-slot array, one slot for each
     * numbered view (slots 0 to 35), then hands that array to the private constructor.
     */
    public FragmentTimesheetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast assumes the view class declared in the layout. If a view in the layout changes its
     * class, the matching cast here throws ClassCastException.
     */
    private FragmentTimesheetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the number of local observable slots, which matches localFieldId 0 to 8 handled
        // in onFieldChange.
        super(bindingComponent, root, 9
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ScrollView) bindings[10]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[11]
            , (com.google.android.material.tabs.TabLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[27]
            );
        // Clears the tag on each view that carries an expression, including the root at slot 0,
        // after mapBindings has used those tags to fill the array.
        this.activityEditRegularTimesheetSaveButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timesheetFragmentActiveTimesheetLayout.setTag(null);
        this.timesheetFragmentActiveTotal.setTag(null);
        this.timesheetFragmentEndTotalDivider.setTag(null);
        this.timesheetFragmentNotesFragment.setTag(null);
        this.timesheetFragmentTimeInDate.setTag(null);
        this.timesheetFragmentTimeInTime.setTag(null);
        this.timesheetFragmentTimeOutDate.setTag(null);
        this.timesheetFragmentTimeOutTime.setTag(null);
        // Ties this binding to the root view so that the binding can be looked up from the view
        // later.
        setRootTag(root);
        // listeners
        mCallback5 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        // The field initializer has set every bit of mDirtyFlags. This call replaces them with
        // 0x400 alone and schedules the first executeBindings pass.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs because 0x400 is part of every mask that executeBindings tests
     * (0x7ff and each 0x6xx or 0x7xx mask), so any single-field bits would be redundant. It is
     * also the only bit that attaches the save click listener.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is still waiting for executeBindings. It reads the flags
     * under the same lock the writers use.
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
     * Accepts only variable id 11, the vm variable. Any other id returns false, which tells the
     * caller that this layout does not declare that variable. A non-TimesheetViewModel passed with
     * id 11 throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setVm((com.brivador.android.rtb.modules.timesheetCrud.TimesheetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x200 marks the view model itself as replaced. Every per-field mask includes it, so the
     * next pass re-reads each LiveData from the new object and re-registers it. A null vm is
     * allowed; each read then falls back to its local default value.
     */
    @Override
    public void setVm(@Nullable com.brivador.android.rtb.modules.timesheetCrud.TimesheetViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Tells listeners on this binding that vm changed, then requestRebind schedules
        // executeBindings.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot number given to updateLiveDataRegistration, running from 0 (notes
     * dirty) to 8 (conflict). Each handler ORs the bit 1 << slot, so slot 8 gives 0x100. Returning
     * true makes the base class request a rebind; an unknown slot returns false and nothing is
     * scheduled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmAreNotesDirty((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeVmAreCustomFieldsDirty((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmDurationTotal((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeVmIsActiveTimesheet((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmIsTimesheetEdited((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmShowEndNow((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeVmIsDurationTimesheet((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeVmSaveButtonListener((com.brivador.android.utils.extensions.KtLiveData<kotlin.jvm.functions.Function0<kotlin.Unit>>) object, fieldId);
            case 8 :
                return onChangeVmHasTimesheetConflict((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Acts only on fieldId 0, which is how a LiveData observer reports each new value. Slot 0 with
     * bit 0x1 feeds the save-button chain under mask 0x613.
     */
    private boolean onChangeVmAreNotesDirty(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmAreNotesDirty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2. It is the last condition in the save-button chain (mask 0x613).
     */
    private boolean onChangeVmAreCustomFieldsDirty(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmAreCustomFieldsDirty, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4. Only the active total text depends on it (mask 0x604).
     */
    private boolean onChangeVmDurationTotal(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmDurationTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8. Only the visibility of the active timesheet layout depends on it (mask
     * 0x608). Unlike the other slots, it is typed as plain LiveData.
     */
    private boolean onChangeVmIsActiveTimesheet(androidx.lifecycle.LiveData<java.lang.Boolean> VmIsActiveTimesheet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10. It is the second condition in the save-button chain (mask 0x613).
     */
    private boolean onChangeVmIsTimesheetEdited(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmIsTimesheetEdited, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20. Only the end-time text colour depends on it (mask 0x720).
     */
    private boolean onChangeVmShowEndNow(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmShowEndNow, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40. Only the visibility of the end-total divider depends on it (mask 0x640).
     */
    private boolean onChangeVmIsDurationTimesheet(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmIsDurationTimesheet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80. Only the save button background colour depends on it (mask 0x680); the
     * click path reads the listener fresh on each click.
     */
    private boolean onChangeVmSaveButtonListener(com.brivador.android.utils.extensions.KtLiveData<kotlin.jvm.functions.Function0<kotlin.Unit>> VmSaveButtonListener, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8, bit 0x100. It is in mask 0x700, which colours three time fields, and in mask 0x720,
     * which colours the end time.
     */
    private boolean onChangeVmHasTimesheetConflict(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmHasTimesheetConflict, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three phases. First it reads the values behind each dirty mask. Next it evaluates
     * the save-button OR chain and the fallback colour, reading later values only on branches that
     * are taken. Last it writes to the views. Bits from 0x800 upward exist only in the local copy
     * of the flags and record which way each condition went, so that later steps can test them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags inside the lock means a change that arrives during the pass sets
            // new bits that the next pass will handle.
            mDirtyFlags = 0;
        }
        java.lang.String vmDurationTotalGetValue = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.String> vmDurationTotal = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> vmIsActiveTimesheet = null;
        boolean vmIsActiveTimesheetGetValueBoolean = false;
        int vmIsActiveTimesheetBooleanViewVISIBLEViewGONE = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmShowEndNow = null;
        boolean vmShowEndNowGetValueBoolean = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmIsDurationTimesheet = null;
        boolean vmIsDurationTimesheetGetValue = false;
        int vmIsDurationTimesheetBooleanViewVISIBLEViewGONE = 0;
        int vmNoteVisibility = 0;
        com.brivador.android.utils.extensions.KtLiveData<kotlin.jvm.functions.Function0<kotlin.Unit>> vmSaveButtonListener = null;
        kotlin.jvm.functions.Function0<kotlin.Unit> vmSaveButtonListenerGetValue = null;
        boolean vmSaveButtonListenerGetValueIsNull = false;
        int buttonColor = 0;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmHasTimesheetConflict = null;
        java.lang.Boolean vmHasTimesheetConflictValue = null;
        boolean vmHasTimesheetConflictGetValueBoolean = false;
        int vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor = 0;
        boolean vmIsCreatingNewTimesheet = false;
        java.lang.String StringTextIf_vmIs_B_M = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmIsTimesheetEdited = null;
        boolean vmIsTimesheetEditedGetValue = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmAreNotesDirty = null;
        boolean vmAreNotesDirtyGetValue = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmAreCustomFieldsDirty = null;
        boolean vmAreCustomFieldsDirtyGetValue = false;
        // Starts as GONE and becomes VISIBLE only at the end of the chain, when some condition
        // holds.
        int saveButtonVisibility = android.view.View.GONE;
        int vmShowEndNowBooleanTextColor = 0;
        // Reads mVm once, so a setVm call during the pass cannot swap the view model partway
        // through.
        com.brivador.android.rtb.modules.timesheetCrud.TimesheetViewModel vm = mVm;

        // 0x7ff covers the nine field bits plus 0x200 and 0x400. When none of them is set, this
        // whole first phase is skipped.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // 0x604 is the durationTotal bit 0x4 plus 0x200 and 0x400. Registering the slot on
            // each pass moves the observer to the current LiveData, or drops it when the LiveData
            // is null.
            if ((dirtyFlags & 0x604L) != 0) {
                    if (vm != null) {
                        // read vm.durationTotal
                        vmDurationTotal = vm.getDurationTotal();
                    }
                    updateLiveDataRegistration(2, vmDurationTotal);


                    if (vmDurationTotal != null) {
                        // read vm.durationTotal.value
                        vmDurationTotalGetValue = vmDurationTotal.getValue();
                    }
            }
            // safeUnbox turns a null value into false, so an unset or missing isActiveTimesheet
            // hides the layout.
            if ((dirtyFlags & 0x608L) != 0) {
                    if (vm != null) {
                        // read vm.isActiveTimesheet
                        vmIsActiveTimesheet = vm.isActiveTimesheet();
                    }
                    updateLiveDataRegistration(3, vmIsActiveTimesheet);


                    // read vm.isActiveTimesheet.getValue()
                    vmIsActiveTimesheetGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmIsActiveTimesheet != null ? vmIsActiveTimesheet.getValue() : null);
                if((dirtyFlags & 0x608L) != 0) {
                    if(vmIsActiveTimesheetGetValueBoolean) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read vm.isActiveTimesheet.getValue() ? View.VISIBLE : View.GONE
                    vmIsActiveTimesheetBooleanViewVISIBLEViewGONE = ((vmIsActiveTimesheetGetValueBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x720 includes the conflict bit 0x100 because the end-time colour can fall back to
            // the conflict colour. A false showEndNow sets 0x20000000, which later brings in the
            // conflict colour even when the 0x700 block below was skipped.
            if ((dirtyFlags & 0x720L) != 0) {
                    if (vm != null) {
                        // read vm.showEndNow
                        vmShowEndNow = vm.getShowEndNow();
                    }
                    updateLiveDataRegistration(5, vmShowEndNow);


                    // read vm.showEndNow.getValue()
                    vmShowEndNowGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmShowEndNow != null ? vmShowEndNow.getValue() : null);
                if((dirtyFlags & 0x720L) != 0) {
                    if(vmShowEndNowGetValueBoolean) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }
            // A null or false value hides the end-total divider.
            if ((dirtyFlags & 0x640L) != 0) {
                    if (vm != null) {
                        // read vm.isDurationTimesheet
                        vmIsDurationTimesheet = vm.isDurationTimesheet();
                    }
                    updateLiveDataRegistration(6, vmIsDurationTimesheet);


                    // read vm.isDurationTimesheet.getValue()
                    vmIsDurationTimesheetGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsDurationTimesheet != null ? vmIsDurationTimesheet.getValue() : null);
                if((dirtyFlags & 0x640L) != 0) {
                    if(vmIsDurationTimesheetGetValue) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read vm.isDurationTimesheet.getValue() ? View.VISIBLE : View.GONE
                    vmIsDurationTimesheetBooleanViewVISIBLEViewGONE = ((vmIsDurationTimesheetGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // getNoteVisibility is a plain getter, not a LiveData, so nothing observes it. It is
            // re-read only when vm changes or on a full rebind, and its int goes straight to
            // setVisibility.
            if ((dirtyFlags & 0x600L) != 0) {
                    if (vm != null) {
                        // read vm.getNoteVisibility()
                        vmNoteVisibility = vm.getNoteVisibility();
                    }
            }
            // A null listener function gives disabledButtonColor; any non-null function gives
            // colorPrimary. These are attribute ids, which setAdjustingBackgroundColor receives as
            // they are.
            if ((dirtyFlags & 0x680L) != 0) {
                    if (vm != null) {
                        // read vm.saveButtonListener
                        vmSaveButtonListener = vm.getSaveButtonListener();
                    }
                    updateLiveDataRegistration(7, vmSaveButtonListener);


                    if (vmSaveButtonListener != null) {
                        // read vm.saveButtonListener.getValue()
                        vmSaveButtonListenerGetValue = vmSaveButtonListener.getValue();
                    }


                    // read vm.saveButtonListener.getValue() == null
                    vmSaveButtonListenerGetValueIsNull = ((vmSaveButtonListenerGetValue == null));
                if((dirtyFlags & 0x680L) != 0) {
                    if(vmSaveButtonListenerGetValueIsNull) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read vm.saveButtonListener.getValue() == null ? @attr/disabledButtonColor : @attr/colorPrimary
                    buttonColor = ((vmSaveButtonListenerGetValueIsNull) ? (R.attr.disabledButtonColor) : (R.attr.colorPrimary));
            }
            // The conflict colour is textBadgeNegative when the conflict value is true and
            // primaryTextColor otherwise. A null value counts as false.
            if ((dirtyFlags & 0x700L) != 0) {
                    if (vm != null) {
                        // read vm.hasTimesheetConflict
                        vmHasTimesheetConflict = vm.getHasTimesheetConflict();
                    }
                    updateLiveDataRegistration(8, vmHasTimesheetConflict);


                    if (vmHasTimesheetConflict != null) {
                        // read vm.hasTimesheetConflict.getValue()
                        vmHasTimesheetConflictValue = vmHasTimesheetConflict.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.hasTimesheetConflict.getValue())
                    vmHasTimesheetConflictGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmHasTimesheetConflictValue);
                if((dirtyFlags & 0x20000700L) != 0) {
                    if(vmHasTimesheetConflictGetValueBoolean) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.hasTimesheetConflict.getValue()) ? @attr/textBadgeNegative : @attr/primaryTextColor
                    vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor = ((vmHasTimesheetConflictGetValueBoolean) ? (R.attr.textBadgeNegative) : (R.attr.primaryTextColor));
            }
            // creatingNewTimesheet is a plain boolean getter. When it is true, 0x10000 is set
            // instead of 0x8000, so isTimesheetEdited is not read in this pass.
            if ((dirtyFlags & 0x613L) != 0) {
                    if (vm != null) {
                        // read vm.creatingNewTimesheet
                        vmIsCreatingNewTimesheet = vm.isCreatingNewTimesheet();
                    }
                if((dirtyFlags & 0x613L) != 0) {
                    if(vmIsCreatingNewTimesheet) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x600L) != 0) {
                    if(vmIsCreatingNewTimesheet) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }


                // The button text comes from the button's own resources. It is refreshed only on
                // the vm-level bits (0x600), because creatingNewTimesheet is not observed.
                if ((dirtyFlags & 0x600L) != 0) {
                        // read vm.creatingNewTimesheet ? @string/add : @string/save
                        if (vmIsCreatingNewTimesheet) {
                                StringTextIf_vmIs_B_M = this.activityEditRegularTimesheetSaveButton.getResources().getString(R.string.add);
                        }
                        else {
                                StringTextIf_vmIs_B_M = this.activityEditRegularTimesheetSaveButton.getResources().getString(R.string.save);
                        }
                }
            }
        }

        // the edited flag is only read for an existing timesheet
        if ((dirtyFlags & 0x8000L) != 0) {

                    // Slot 4 is registered only when this branch runs, which happens only while
                    // the timesheet is not a new one.
                    if (vm != null) {
                        // read vm.isTimesheetEdited
                        vmIsTimesheetEdited = vm.isTimesheetEdited();
                    }
                    updateLiveDataRegistration(4, vmIsTimesheetEdited);


                    // read vm.isTimesheetEdited.getValue()
                    vmIsTimesheetEditedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsTimesheetEdited != null ? vmIsTimesheetEdited.getValue() : null);
        }
        // the conflict color is needed for the end time when "end now" is hidden
        if ((dirtyFlags & 0x20000000L) != 0) {

                    // Example: only showEndNow changes, to false, so dirtyFlags is 0x20. The 0x720
                    // block sets 0x20000000, but the 0x700 block is skipped, so this block
                    // supplies the conflict colour for the end time. When both blocks run, this
                    // one repeats the same read.
                    if (vm != null) {
                        // read vm.hasTimesheetConflict
                        vmHasTimesheetConflict = vm.getHasTimesheetConflict();
                    }
                    updateLiveDataRegistration(8, vmHasTimesheetConflict);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.hasTimesheetConflict.getValue())
                    vmHasTimesheetConflictGetValueBoolean = androidx.databinding.ViewDataBinding.safeUnbox(vmHasTimesheetConflict != null ? vmHasTimesheetConflict.getValue() : vmHasTimesheetConflictValue);
                if((dirtyFlags & 0x20000700L) != 0) {
                    if(vmHasTimesheetConflictGetValueBoolean) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(vm.hasTimesheetConflict.getValue()) ? @attr/textBadgeNegative : @attr/primaryTextColor
                    vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor = ((vmHasTimesheetConflictGetValueBoolean) ? (R.attr.textBadgeNegative) : (R.attr.primaryTextColor));
        }
        // This is the first step of creating || edited || notesDirty || customFieldsDirty:
        // creating forces the result to true. Example for an existing timesheet with edited false,
        // notes false and custom fields true: 0x8000 leads to edited being read as false, which
        // sets 0x2000000. Notes are then read as false, which sets 0x2000. Custom fields are read
        // as true, so the button becomes VISIBLE.
        if ((dirtyFlags & 0x613L) != 0) {
                // read vm.creatingNewTimesheet || vm.isTimesheetEdited.getValue()
                if (vmIsCreatingNewTimesheet) {
                        vmIsTimesheetEditedGetValue = true;
                }
                if((dirtyFlags & 0x613L) != 0) {
                    if(vmIsTimesheetEditedGetValue) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
        }
        else {
                // When no save-button input changed, the chain is reset to false. 0x2000000 then
                // stays clear, so the notes and custom-field reads below are skipped.
                vmIsTimesheetEditedGetValue = false;
        }
        // The end-time colour is colorPrimary while end-now is shown; otherwise it is the same
        // conflict colour used by the other time fields.
        if ((dirtyFlags & 0x720L) != 0) {
                // read vm.showEndNow.getValue() ? @attr/colorPrimary : conflict color
                vmShowEndNowBooleanTextColor = ((vmShowEndNowGetValueBoolean) ? (R.attr.colorPrimary) : (vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor));
        }
        // Notes dirty is read, and slot 0 registered, only when creating || edited came out false.
        if ((dirtyFlags & 0x2000000L) != 0) {

                    if (vm != null) {
                        // read vm.areNotesDirty
                        vmAreNotesDirty = vm.getAreNotesDirty();
                    }
                    updateLiveDataRegistration(0, vmAreNotesDirty);


                    // read vm.areNotesDirty.getValue()
                    vmAreNotesDirtyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmAreNotesDirty != null ? vmAreNotesDirty.getValue() : null);
        }
        // A true result from the earlier steps short-circuits the notes step, leaving 0x2000
        // clear.
        if ((dirtyFlags & 0x613L) != 0) {
                // read ... || vm.areNotesDirty.getValue()
                if (vmIsTimesheetEditedGetValue) {
                        vmAreNotesDirtyGetValue = true;
                }
                if((dirtyFlags & 0x613L) != 0) {
                    if(vmAreNotesDirtyGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
        }
        else {
                // Stays false outside the chain, so 0x2000 is not set and custom fields are not
                // read.
                vmAreNotesDirtyGetValue = false;
        }
        // Custom fields are read, and slot 1 registered, only when the first three conditions were
        // all false.
        if ((dirtyFlags & 0x2000L) != 0) {

                    if (vm != null) {
                        // read vm.areCustomFieldsDirty
                        vmAreCustomFieldsDirty = vm.getAreCustomFieldsDirty();
                    }
                    updateLiveDataRegistration(1, vmAreCustomFieldsDirty);


                    // read vm.areCustomFieldsDirty.getValue()
                    vmAreCustomFieldsDirtyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmAreCustomFieldsDirty != null ? vmAreCustomFieldsDirty.getValue() : null);
        }
        // This is the last step of the chain. Any true value before it carries through to make the
        // button VISIBLE; otherwise the button stays GONE.
        if ((dirtyFlags & 0x613L) != 0) {
                // read ... || vm.areCustomFieldsDirty.getValue() ? View.VISIBLE : View.GONE
                if (vmAreNotesDirtyGetValue) {
                        vmAreCustomFieldsDirtyGetValue = true;
                }
                if((dirtyFlags & 0x613L) != 0) {
                    if(vmAreCustomFieldsDirtyGetValue) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if (vmAreCustomFieldsDirtyGetValue) {
                        saveButtonVisibility = android.view.View.VISIBLE;
                }
        }

        // The listener is attached only on a full rebind. It reads saveButtonListener when
        // clicked, so a later change to that LiveData needs no new listener.
        if ((dirtyFlags & 0x400L) != 0) {

            this.activityEditRegularTimesheetSaveButton.setOnClickListener(mCallback5);
        }
        // The button text and the notes visibility both depend only on vm-level bits, because
        // neither source is observed.
        if ((dirtyFlags & 0x600L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.activityEditRegularTimesheetSaveButton, StringTextIf_vmIs_B_M);
            this.timesheetFragmentNotesFragment.setVisibility(vmNoteVisibility);
        }
        // Runs whenever any chain input changed, so the button can switch between VISIBLE and GONE
        // either way.
        if ((dirtyFlags & 0x613L) != 0) {

            this.activityEditRegularTimesheetSaveButton.setVisibility(saveButtonVisibility);
        }
        // Passes the attribute id chosen above: disabledButtonColor for a null listener,
        // colorPrimary otherwise.
        if ((dirtyFlags & 0x680L) != 0) {

            com.brivador.android.utils.extensions.BindingAdaptersKt.setAdjustingBackgroundColor(this.activityEditRegularTimesheetSaveButton, buttonColor);
        }
        // Shows the active timesheet layout only when isActiveTimesheet holds true.
        if ((dirtyFlags & 0x608L) != 0) {

            this.timesheetFragmentActiveTimesheetLayout.setVisibility(vmIsActiveTimesheetBooleanViewVISIBLEViewGONE);
        }
        // A null total from the view model is passed as null text.
        if ((dirtyFlags & 0x604L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timesheetFragmentActiveTotal, vmDurationTotalGetValue);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.timesheetFragmentEndTotalDivider.setVisibility(vmIsDurationTimesheetBooleanViewVISIBLEViewGONE);
        }
        // The time-in date, the time-in time and the time-out date share the conflict colour. The
        // time-out time is coloured separately below, because showEndNow can override its colour.
        if ((dirtyFlags & 0x700L) != 0) {

            com.brivador.android.utils.extensions.BindingAdaptersKt.setAdjustingTextColor(this.timesheetFragmentTimeInDate, vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor);
            com.brivador.android.utils.extensions.BindingAdaptersKt.setAdjustingTextColor(this.timesheetFragmentTimeInTime, vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor);
            com.brivador.android.utils.extensions.BindingAdaptersKt.setAdjustingTextColor(this.timesheetFragmentTimeOutDate, vmHasTimesheetConflictBooleanR0attrTextBadgeNegativeR0attrPrimaryTextColor);
        }
        // Uses the colour chosen at the showEndNow step, which may be the conflict colour filled
        // in by the fallback block.
        if ((dirtyFlags & 0x720L) != 0) {

            com.brivador.android.utils.extensions.BindingAdaptersKt.setAdjustingTextColor(this.timesheetFragmentTimeOutTime, vmShowEndNowBooleanTextColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.brivador.android.rtb.modules.timesheetCrud.TimesheetViewModel vm = mVm;
        // sourceId is not checked because only one callback, id 1, exists. The click does nothing
        // when the vm, its LiveData or the function it holds is null.
        if (vm != null) {
            // read vm.saveButtonListener
            com.brivador.android.utils.extensions.KtLiveData<kotlin.jvm.functions.Function0<kotlin.Unit>> vmSaveButtonListener = vm.getSaveButtonListener();
            if (vmSaveButtonListener != null) {
                kotlin.jvm.functions.Function0<kotlin.Unit> vmSaveButtonListenerGetValue = vmSaveButtonListener.getValue();
                if (vmSaveButtonListenerGetValue != null) {
                    // Runs the view model's current save function on the thread that delivers the
                    // click.
                    vmSaveButtonListenerGetValue.invoke();
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
