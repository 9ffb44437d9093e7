/*
 * Keeps the time clock screen's views in step with a TrackTimeViewModel. setVm and the model's
 * KtLiveData properties set bits in mDirtyFlags, and the later executeBindings pass reads the
 * model, recomputes only what those bits touch and writes the results to the views. Each of the
 * eight observed LiveData properties has a local field slot from 0 to 7 and a bit from 0x1 to
 * 0x80. The model has bit 0x100 and a full rebind has 0x200, so a new model or invalidateAll
 * refreshes every view, while one LiveData change refreshes only its own views. mDirtyFlags is
 * shared between listener callbacks and the binding pass, and it is read and changed only while
 * holding this object's lock.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTimeClockBindingImpl extends FragmentTimeClockBinding {

    /**
     * This layout has no included layouts. sViewsWithIds puts the two views that are found by id
     * alone into slots 16 and 17 of the bindings array, and mapBindings fills the other slots from
     * the layout's tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.timeClockFragmentTransparencyCardFragment, 16);
        sViewsWithIds.put(R.id.timeClockJobcodeFragmentContainer, 17);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView15;
    /**
     * Its parent-animation setting is written once per full rebind.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView8;

    /**
     * mapBindings walks the inflated tree once and fills an 18-slot array, indexed by the numbers
     * used in the casts below.
     */
    public FragmentTimeClockBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The count of 8 gives one listener slot to each LiveData case in onFieldChange. The array
     * indexes decide which inflated view lands in which field, so they have to follow the
     * parameter order of the super constructor.
     */
    private FragmentTimeClockBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 8
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[0]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clearing each bound view's tag removes the marker that mapBindings used to find it,
        // which leaves the tag free.
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        // The views in slots 16 and 17 are found by id and have no marker, so their tags are left
        // alone.
        this.timeClockBanner.setTag(null);
        this.timeClockFragmentAttachmentsFragment.setTag(null);
        this.timeClockFragmentBreakJobcodeContainer.setTag(null);
        this.timeClockFragmentCustomFieldsFragmentContainer.setTag(null);
        this.timeClockFragmentFragmentNotes.setTag(null);
        this.timeClockFragmentLocationFragment.setTag(null);
        this.timeClockFragmentLocationHeader.setTag(null);
        this.timeClockFragmentReadOnlyStartTimeContainer.setTag(null);
        this.timeClockFragmentScrollView.setTag(null);
        this.timeClockFragmentSignatureFragment.setTag(null);
        this.timeClockStartTimeFragmentContainer.setTag(null);
        this.timeclockFieldsLayout.setTag(null);
        // Links this binding to the root view, so a later bind on that view finds this same
        // binding.
        setRootTag(root);
        // Sets the full rebind bit, so the first pass writes every view.
        invalidateAll();
    }

    /**
     * The flags are replaced rather than ORed, and 0x200 alone is enough because every mask tested
     * in executeBindings includes it. requestRebind only schedules the pass; it does not run it
     * here.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    /**
     * True while any bit is still set; executeBindings clears them all as its first step.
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
     * Sends variable id 11, the same id setVm notifies, to setVm; a value of another type fails
     * the cast. Any other id is ignored and reported as false, which tells the caller this layout
     * has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setVm((com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The model is stored before bit 0x100 is set, so a pass that starts after the flag is set
     * also sees the new model. Because every mask includes 0x100, the pass moves all eight
     * LiveData registrations to the new model's properties. With a null model every registration
     * is dropped, texts become null, integer visibilities become 0 (View.VISIBLE), and views
     * driven by clock state or permission become GONE.
     */
    @Override
    public void setVm(@Nullable com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    /**
     * The slot number is the one a LiveData was registered under in executeBindings. Each case
     * casts the object to that slot's type and marks its bit. An unknown slot returns false, so no
     * rebind follows.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmDurationTotal((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmClockState((com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState>) object, fieldId);
            case 2 :
                return onChangeVmLocationMapVisibility((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeVmLocationNotTrackingInfoVisibility((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeVmNotesVisibility((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
            case 5 :
                return onChangeVmReadOnlyStartTimeText((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeVmLocationHeaderVisibility((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeVmBreakJobcodeName((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * A LiveData change arrives with fieldId 0, and only then is the bit set and true returned,
     * which makes the base class request a rebind. The seven handlers below follow the same
     * pattern with bits 0x2 through 0x80.
     */
    private boolean onChangeVmDurationTotal(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmDurationTotal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives the attachments, signature and custom fields visibility.
     */
    private boolean onChangeVmClockState(com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState> VmClockState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLocationMapVisibility(com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationMapVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLocationNotTrackingInfoVisibility(com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationNotTrackingInfoVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmNotesVisibility(com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmNotesVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmReadOnlyStartTimeText(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmReadOnlyStartTimeText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLocationHeaderVisibility(com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationHeaderVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmBreakJobcodeName(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmBreakJobcodeName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and cleared under the lock, so a change marked while this pass runs
     * sets fresh bits and triggers another pass instead of being lost. Locals start at null, 0 or
     * false and are assigned only in blocks whose mask matches. Each view setter at the end uses
     * the same mask as the block that computed its value.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel vm = mVm;
        java.lang.String vmDurationTotalValue = null;
        com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState vmClockStateValue = null;
        boolean vmClockStateIsOnTheClock = false;
        int vmOnTheClockVisibility = 0;
        int vmLocationMapVisibilityValue = 0;
        int vmLocationNotTrackingInfoVisibilityValue = 0;
        int vmNotesVisibilityValue = 0;
        java.lang.String vmReadOnlyStartTimeTextValue = null;
        int vmStartTimeVisibility = 0;
        int vmReadOnlyStartTimeVisibility = 0;
        int vmFieldsVisibility = 0;
        int vmLocationHeaderVisibilityValue = 0;
        java.lang.String vmBreakJobcodeNameValue = null;
        int vmBreakJobCodeVisibility = 0;
        boolean vmClockStateIsOffTheClock = false;
        int vmCustomFieldsVisibility = 0;

        // 0x3ff covers bits 0x1 through 0x200, and the higher bits are set only inside this block.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Example: a durationTotal change alone leaves dirtyFlags at 0x1, so only this block
            // and the banner setter run; bit 0x100 or 0x200 matches it as well.
            if ((dirtyFlags & 0x301L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmDurationTotal = null;
                if ((vm) != (null)) {
                    VmDurationTotal = vm.getDurationTotal();
                }
                // Moves slot 0's observer to the current model's LiveData, replacing any observer
                // on an earlier model's; a null argument only unregisters.
                updateLiveDataRegistration(0, VmDurationTotal);

                if (VmDurationTotal != null) {
                    vmDurationTotalValue = VmDurationTotal.getValue();
                }
            }
            if ((dirtyFlags & 0x302L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState> VmClockState = null;
                if ((vm) != (null)) {
                    VmClockState = vm.getClockState();
                }
                updateLiveDataRegistration(1, VmClockState);

                if (VmClockState != null) {
                    vmClockStateValue = VmClockState.getValue();
                }

                // A null state, as with no model, compares false here.
                vmClockStateIsOnTheClock = ((vmClockStateValue) == (com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState.ON_THE_CLOCK));

                // 0x1000 asks for the OFF_THE_CLOCK check below
                if (vmClockStateIsOnTheClock) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }

                // Attachments and signature are visible only while ON_THE_CLOCK.
                vmOnTheClockVisibility = ((vmClockStateIsOnTheClock) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x304L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationMapVisibility = null;
                if ((vm) != (null)) {
                    VmLocationMapVisibility = vm.getLocationMapVisibility();
                }
                updateLiveDataRegistration(2, VmLocationMapVisibility);

                // safeUnbox turns a null Integer into 0, which is View.VISIBLE, so a missing model
                // or an unset value leaves the location fragment shown.
                vmLocationMapVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(VmLocationMapVisibility != null ? VmLocationMapVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationNotTrackingInfoVisibility = null;
                if ((vm) != (null)) {
                    VmLocationNotTrackingInfoVisibility = vm.getLocationNotTrackingInfoVisibility();
                }
                updateLiveDataRegistration(3, VmLocationNotTrackingInfoVisibility);

                vmLocationNotTrackingInfoVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(VmLocationNotTrackingInfoVisibility != null ? VmLocationNotTrackingInfoVisibility.getValue() : null);
            }
            if ((dirtyFlags & 0x310L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmNotesVisibility = null;
                if ((vm) != (null)) {
                    VmNotesVisibility = vm.getNotesVisibility();
                }
                updateLiveDataRegistration(4, VmNotesVisibility);

                vmNotesVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(VmNotesVisibility != null ? VmNotesVisibility.getValue() : null);
            }
            // Example: "" gives isEmpty true, so the editable start-time container is VISIBLE and
            // the read-only one GONE; "8:00" or null gives the reverse.
            if ((dirtyFlags & 0x320L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmReadOnlyStartTimeText = null;
                boolean vmReadOnlyStartTimeTextValueIsEmpty = false;
                if ((vm) != (null)) {
                    VmReadOnlyStartTimeText = vm.getReadOnlyStartTimeText();
                }
                updateLiveDataRegistration(5, VmReadOnlyStartTimeText);

                if (VmReadOnlyStartTimeText != null) {
                    vmReadOnlyStartTimeTextValue = VmReadOnlyStartTimeText.getValue();
                }

                // a null text counts as not empty
                if ((vmReadOnlyStartTimeTextValue) != (null)) {
                    vmReadOnlyStartTimeTextValueIsEmpty = vmReadOnlyStartTimeTextValue.isEmpty();
                }

                if (vmReadOnlyStartTimeTextValueIsEmpty) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                }

                vmStartTimeVisibility = ((vmReadOnlyStartTimeTextValueIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                vmReadOnlyStartTimeVisibility = ((vmReadOnlyStartTimeTextValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // hasTimeEntryPermission comes from a plain getter, not a LiveData. Nothing is
            // registered for it, so it is read again only when the model is set or everything is
            // invalidated.
            if ((dirtyFlags & 0x300L) != 0) {
                boolean vmHasTimeEntryPermission = false;
                if ((vm) != (null)) {
                    vmHasTimeEntryPermission = vm.getHasTimeEntryPermission();
                }

                if (vmHasTimeEntryPermission) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }

                // Without the permission the whole fields layout is GONE.
                vmFieldsVisibility = ((vmHasTimeEntryPermission) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x340L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmLocationHeaderVisibility = null;
                if ((vm) != (null)) {
                    VmLocationHeaderVisibility = vm.getLocationHeaderVisibility();
                }
                updateLiveDataRegistration(6, VmLocationHeaderVisibility);

                vmLocationHeaderVisibilityValue = androidx.databinding.ViewDataBinding.safeUnbox(VmLocationHeaderVisibility != null ? VmLocationHeaderVisibility.getValue() : null);
            }
            // Example: an empty name hides the break jobcode container, while a null name keeps
            // the flag false, so the container shows with null text.
            if ((dirtyFlags & 0x380L) != 0) {
                com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmBreakJobcodeName = null;
                boolean vmBreakJobcodeNameValueIsEmpty = false;
                if ((vm) != (null)) {
                    VmBreakJobcodeName = vm.getBreakJobcodeName();
                }
                updateLiveDataRegistration(7, VmBreakJobcodeName);

                if (VmBreakJobcodeName != null) {
                    vmBreakJobcodeNameValue = VmBreakJobcodeName.getValue();
                }

                if ((vmBreakJobcodeNameValue) != (null)) {
                    vmBreakJobcodeNameValueIsEmpty = vmBreakJobcodeNameValue.isEmpty();
                }

                if (vmBreakJobcodeNameValueIsEmpty) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }

                vmBreakJobCodeVisibility = ((vmBreakJobcodeNameValueIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // By the time this runs, the 0x302 block has set 0x1000 for any state other than
        // ON_THE_CLOCK. The OFF_THE_CLOCK comparison is therefore made only when the first test
        // failed.
        if ((dirtyFlags & 0x1000L) != 0) {
            vmClockStateIsOffTheClock = ((vmClockStateValue) == (com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState.OFF_THE_CLOCK));
        }
        // Example: ON_THE_CLOCK short-circuits to true, OFF_THE_CLOCK becomes true through the
        // check above, and any other state or null gives false and GONE.
        if ((dirtyFlags & 0x302L) != 0) {
            // custom fields show while on or off the clock
            boolean vmClockStateIsOnOrOffTheClock = ((vmClockStateIsOnTheClock) ? (true) : (vmClockStateIsOffTheClock));

            if (vmClockStateIsOnOrOffTheClock) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }

            vmCustomFieldsVisibility = ((vmClockStateIsOnOrOffTheClock) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Each setter below is guarded by the mask of the value it uses, so views whose inputs did
        // not change are not written again.
        if ((dirtyFlags & 0x308L) != 0) {
            this.mboundView15.setVisibility(vmLocationNotTrackingInfoVisibilityValue);
        }
        // The argument is a constant false, so this call needs to run only on a full rebind; that
        // is why its mask is 0x200 alone and a new model does not repeat it.
        if ((dirtyFlags & 0x200L) != 0) {
            com.brivador.android.utils.extensions.BindingAdaptersKt.setAnimateParent(this.mboundView2, false);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, vmReadOnlyStartTimeTextValue);
            this.timeClockFragmentReadOnlyStartTimeContainer.setVisibility(vmReadOnlyStartTimeVisibility);
            this.timeClockStartTimeFragmentContainer.setVisibility(vmStartTimeVisibility);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, vmBreakJobcodeNameValue);
            this.timeClockFragmentBreakJobcodeContainer.setVisibility(vmBreakJobCodeVisibility);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeClockBanner, vmDurationTotalValue);
        }
        // Attachments and signature share one visibility, while custom fields use the wider
        // on-or-off rule.
        if ((dirtyFlags & 0x302L) != 0) {
            this.timeClockFragmentAttachmentsFragment.setVisibility(vmOnTheClockVisibility);
            this.timeClockFragmentCustomFieldsFragmentContainer.setVisibility(vmCustomFieldsVisibility);
            this.timeClockFragmentSignatureFragment.setVisibility(vmOnTheClockVisibility);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            this.timeClockFragmentFragmentNotes.setVisibility(vmNotesVisibilityValue);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.timeClockFragmentLocationFragment.setVisibility(vmLocationMapVisibilityValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.timeClockFragmentLocationHeader.setVisibility(vmLocationHeaderVisibilityValue);
        }
        // Changes only with a new model or a full rebind, matching the permission block above.
        if ((dirtyFlags & 0x300L) != 0) {
            this.timeclockFieldsLayout.setVisibility(vmFieldsVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: vm.durationTotal
        0x2L: vm.clockState
        0x4L: vm.locationMapVisibility
        0x8L: vm.locationNotTrackingInfoVisibility
        0x10L: vm.notesVisibility
        0x20L: vm.readOnlyStartTimeText
        0x40L: vm.locationHeaderVisibility
        0x80L: vm.breakJobcodeName
        0x100L: vm
        0x200L: full rebind
        higher bits: results of the conditional expressions
     flag mapping end*/
}
