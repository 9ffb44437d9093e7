/*
 * Keeps a team member's hours card in step with its view model: the date, the total hours, four
 * breakdown figures and an overtime message are each read from a LiveData on the view model and
 * written into the card's views. Each observed LiveData owns one bit in mDirtyFlags. A change
 * callback or setVm raises bits and requests a rebind, and executeBindings then takes and clears
 * the bits, re-registers the observers it needs and updates only the views whose bits are set. Bit
 * 7 (new view model) and bit 8 (invalidate all) are part of every view's mask, so either one
 * refreshes the whole card. Callbacks, setters and executeBindings change the flag word only while
 * holding the instance lock.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textview.MaterialTextView;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.approveTime.HoursByTeamMemberOverviewCardContentViewModel;
import com.brivador.android.utils.extensions.KtLiveData;

public class HoursByTeamMemberCardContentBindingImpl extends HoursByTeamMemberCardContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views listed here are found by id and placed at slots 9 to 12 of the binding array,
        // while slots 0 to 8 are filled by mapBindings from the views' layout tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.total_hours_layout, 9);
        sViewsWithIds.put(R.id.card_content_total_hours_label, 10);
        sViewsWithIds.put(R.id.hours_breakdown_layout, 11);
        sViewsWithIds.put(R.id.card_content_overtime_tracked_warning, 12);
    }
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView7;

    public HoursByTeamMemberCardContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 13 views (slots 0 to 12), and the private constructor casts them
        // into fields; each slot must hold the type it is cast to, or creation throws
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HoursByTeamMemberCardContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observed LiveData slots, matching localFieldId 0 to 6 in
        // onFieldChange and the slots passed to updateLiveDataRegistration.
        super(bindingComponent, root, 7
            , (MaterialTextView) bindings[6]
            , (MaterialTextView) bindings[4]
            , (MaterialTextView) bindings[3]
            , (MaterialTextView) bindings[5]
            , (MaterialTextView) bindings[1]
            , (MaterialTextView) bindings[8]
            , (AppCompatImageView) bindings[12]
            , (MaterialTextView) bindings[2]
            , (MaterialTextView) bindings[10]
            , (LinearLayout) bindings[11]
            , (LinearLayout) bindings[9]
            );
        // The tags that identified these views during mapBindings are cleared now that the views
        // are held in fields.
        this.breakdownDoubleHour.setTag(null);
        this.breakdownPtoHour.setTag(null);
        this.breakdownRegHour.setTag(null);
        this.breakdownTimeHalfHour.setTag(null);
        this.cardContentDate.setTag(null);
        this.cardContentOvertimeTracked.setTag(null);
        this.cardContentTotalHours.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The LinearLayout at slot 7 is kept because executeBindings shows or hides it by the
        // overtime count.
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the invalidate-all bit and
        // schedules the first pass, so every view is filled once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses nothing, because bit 8 is in every mask that
                // executeBindings tests.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit waits for executeBindings, including an unprocessed view model
            // change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the id of the "vm" variable
        if (11 == variableId) {
            // A value of another type makes the cast throw ClassCastException; null is accepted,
            // and the next pass then sets every text to null.
            setVm((HoursByTeamMemberOverviewCardContentViewModel) variable);
        }
        else {
            // Unknown ids report false so the caller can tell the variable does not belong to this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable HoursByTeamMemberOverviewCardContentViewModel Vm) {
        // The field is written before bit 7 is raised, so the pass that the bit triggers reads the
        // new view model and re-registers slots 0 to 6 against its LiveData.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Property id 11 is the same id setVariable accepts for the view model.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateLiveDataRegistration: 0
        // date, 1 double time, 2 reg, 3 pto, 4 overtime, 5 overtime count, 6 total hours, each
        // raising the bit with the same number. A true result makes the caller schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeVmDate((KtLiveData<String>) object, fieldId);
            case 1 :
                return onChangeVmDoubleTime((KtLiveData<String>) object, fieldId);
            case 2 :
                return onChangeVmReg((KtLiveData<String>) object, fieldId);
            case 3 :
                return onChangeVmPto((KtLiveData<String>) object, fieldId);
            case 4 :
                return onChangeVmOvertime((KtLiveData<String>) object, fieldId);
            case 5 :
                return onChangeVmOvertimeCount((KtLiveData<Integer>) object, fieldId);
            case 6 :
                return onChangeVmTotalHours((KtLiveData<String>) object, fieldId);
        }
        // A slot outside 0 to 6 changes no flags and asks for no rebind.
        return false;
    }
    // fieldId 0 means the whole observable changed
    private boolean onChangeVmDate(KtLiveData<String> VmDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // True asks the caller to schedule a rebind; any other fieldId leaves the flags
            // unchanged.
            return true;
        }
        return false;
    }
    private boolean onChangeVmDoubleTime(KtLiveData<String> VmDoubleTime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 1 selects the breakdownDoubleHour text in executeBindings.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmReg(KtLiveData<String> VmReg, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 2 selects the breakdownRegHour text.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPto(KtLiveData<String> VmPto, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 3 selects the breakdownPtoHour text.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmOvertime(KtLiveData<String> VmOvertime, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 4 selects the breakdownTimeHalfHour text.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmOvertimeCount(KtLiveData<Integer> VmOvertimeCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 5 drives both the overtime message and the visibility of the row at slot
                    // 7.
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTotalHours(KtLiveData<String> VmTotalHours, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 6 selects the cardContentTotalHours text.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying the flags and zeroing them under the lock means a change that arrives while
            // views are being updated raises fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String vmDateGetValue = null;
        String vmOvertimeGetValue = null;
        String vmTotalHoursGetValue = null;
        String vmDoubleTimeGetValue = null;
        int vmOvertimeCountVISIBLEGone = 0;
        String vmPtoGetValue = null;
        Integer vmOvertimeCountGetValue = null;
        String vmRegGetValue = null;
        String overtimeTrackedText = null;

        HoursByTeamMemberOverviewCardContentViewModel vm = mVm;

        // 0x1ff covers bits 0 to 8, so this block runs whenever any flag is set.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // 0x181 is bit 8, bit 7 and bit 0, so the date is re-read on invalidate all, on a new
            // view model or on a date change; each mask below follows the same pattern with its
            // own field bit.
            if ((dirtyFlags & 0x181L) != 0) {
                KtLiveData<String> VmDate = null;
                if (vm != null) {
                    // read vm.date
                    VmDate = vm.getDate();
                }
                // Slot 0 now observes whichever LiveData the current view model returns; with a
                // null view model the slot is given null and the date text becomes null.
                updateLiveDataRegistration(0, VmDate);

                if (VmDate != null) {
                    // read vm.date.getValue()
                    vmDateGetValue = VmDate.getValue();
                }
            }

            if ((dirtyFlags & 0x182L) != 0) {
                KtLiveData<String> VmDoubleTime = null;
                if (vm != null) {
                    // read vm.doubleTime
                    VmDoubleTime = vm.getDoubleTime();
                }
                updateLiveDataRegistration(1, VmDoubleTime);

                if (VmDoubleTime != null) {
                    // read vm.doubleTime.getValue()
                    vmDoubleTimeGetValue = VmDoubleTime.getValue();
                }
            }

            if ((dirtyFlags & 0x184L) != 0) {
                KtLiveData<String> VmReg = null;
                if (vm != null) {
                    // read vm.reg
                    VmReg = vm.getReg();
                }
                updateLiveDataRegistration(2, VmReg);

                if (VmReg != null) {
                    // read vm.reg.getValue()
                    vmRegGetValue = VmReg.getValue();
                }
            }

            if ((dirtyFlags & 0x188L) != 0) {
                KtLiveData<String> VmPto = null;
                if (vm != null) {
                    // read vm.pto
                    VmPto = vm.getPto();
                }
                updateLiveDataRegistration(3, VmPto);

                if (VmPto != null) {
                    // read vm.pto.getValue()
                    vmPtoGetValue = VmPto.getValue();
                }
            }

            if ((dirtyFlags & 0x190L) != 0) {
                KtLiveData<String> VmOvertime = null;
                if (vm != null) {
                    // read vm.overtime
                    VmOvertime = vm.getOvertime();
                }
                updateLiveDataRegistration(4, VmOvertime);

                if (VmOvertime != null) {
                    // read vm.overtime.getValue()
                    vmOvertimeGetValue = VmOvertime.getValue();
                }
            }

            // 0x1a0 is bits 8, 7 and 5, covering the overtime count.
            if ((dirtyFlags & 0x1a0L) != 0) {
                KtLiveData<Integer> VmOvertimeCount = null;
                if (vm != null) {
                    // read vm.overtimeCount
                    VmOvertimeCount = vm.getOvertimeCount();
                }
                updateLiveDataRegistration(5, VmOvertimeCount);

                if (VmOvertimeCount != null) {
                    // read vm.overtimeCount.getValue()
                    vmOvertimeCountGetValue = VmOvertimeCount.getValue();
                }

                    // read vm.overtimeCount.getValue() > 0
                boolean vmOvertimeCountGetValueInt0 = (ViewDataBinding.safeUnbox(vmOvertimeCountGetValue)) > (0);
                // safeUnbox turns a null count into 0. The plural resource is picked by the count,
                // so a count of 3 chooses the form the current locale uses for 3, and
                // String.format then fills 3 into it.
                String overtimeCountFormat = cardContentOvertimeTracked.getResources().getQuantityString(R.plurals.hours_by_team_member_overtime_count, ViewDataBinding.safeUnbox(vmOvertimeCountGetValue));
                overtimeTrackedText = String.format(overtimeCountFormat, vmOvertimeCountGetValue);
                if((dirtyFlags & 0x1a0L) != 0) {
                    if(vmOvertimeCountGetValueInt0) {
                            dirtyFlags |= 0x400L;
                        }
                        else {
                            dirtyFlags |= 0x200L;
                        }
                }

                    // read vm.overtimeCount.getValue() > 0 ? View.VISIBLE : View.GONE
                vmOvertimeCountVISIBLEGone = (vmOvertimeCountGetValueInt0) ? (View.VISIBLE) : (View.GONE);
            }

            if ((dirtyFlags & 0x1c0L) != 0) {
                KtLiveData<String> VmTotalHours = null;
                if (vm != null) {
                    // read vm.totalHours
                    VmTotalHours = vm.getTotalHours();
                }
                updateLiveDataRegistration(6, VmTotalHours);

                if (VmTotalHours != null) {
                    // read vm.totalHours.getValue()
                    vmTotalHoursGetValue = VmTotalHours.getValue();
                }
            }
        }
        // A view is written only when its mask matches, so a change to one LiveData leaves the
        // other views untouched even though their locals are still null.
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.breakdownDoubleHour, vmDoubleTimeGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            TextViewBindingAdapter.setText(this.breakdownPtoHour, vmPtoGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.breakdownRegHour, vmRegGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            TextViewBindingAdapter.setText(this.breakdownTimeHalfHour, vmOvertimeGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            TextViewBindingAdapter.setText(this.cardContentDate, vmDateGetValue);
        }
        // Both the message and the row at slot 7 follow the count: 3 gives VISIBLE, and 0, a
        // negative count or null gives GONE.
        if ((dirtyFlags & 0x1a0L) != 0) {
            TextViewBindingAdapter.setText(this.cardContentOvertimeTracked, overtimeTrackedText);
            this.mboundView7.setVisibility(vmOvertimeCountVISIBLEGone);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            TextViewBindingAdapter.setText(this.cardContentTotalHours, vmTotalHoursGetValue);
        }
    }
    /**
     * Starts as all ones, but the constructor's invalidateAll sets it to 0x100 before any pass;
     * the meanings of the bits follow.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.date
        flag 1 (0x2L): vm.doubleTime
        flag 2 (0x4L): vm.reg
        flag 3 (0x8L): vm.pto
        flag 4 (0x10L): vm.overtime
        flag 5 (0x20L): vm.overtimeCount
        flag 6 (0x40L): vm.totalHours
        flag 7 (0x80L): vm
        flag 8 (0x100L): invalidate all
        flag 9 (0x200L): vm.overtimeCount.getValue() > 0 is false
        flag 10 (0x400L): vm.overtimeCount.getValue() > 0 is true
    flag mapping end*/
}
