/*
 * Fills the timesheet list header from a TimesheetListHeader: title, total time, status text and
 * color, and whether the status and separator dot show. setTimesheet sets flag 0x1 and
 * invalidateAll sets 0x2, and either one makes executeBindings read every value again. The status
 * is shown when the timesheet is approved, or when it is submitted. The submitted getter is only
 * consulted when the timesheet is not approved. Extra bits 0x4 to 0x20 exist only inside one pass
 * and are never stored back into mDirtyFlags.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TimesheetListHeaderBindingImpl extends TimesheetListHeaderBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public TimesheetListHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, one per tagged view. The constructor below hands them to the parent by
        // parameter order, with slot 0 being the container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TimesheetListHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tags on all five views, now that mapping has used them.
        this.approveSubmitted.setTag(null);
        this.seperatorDot.setTag(null);
        this.timesheetHeaderContainer.setTag(null);
        this.title.setTag(null);
        this.totalTimeContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 forces a full pass, so the views are filled even if setTimesheet is never
                // called.
                mDirtyFlags = 0x2L;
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
        // Variable id 7 is the timesheet; any other id is refused and reported with false.
        if (7 == variableId) {
            setTimesheet((com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTimesheet(@Nullable com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader Timesheet) {
        this.mTimesheet = Timesheet;
        synchronized(this) {
            // ORs in 0x1 so that a pending full invalidation from 0x2 is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Reports the change under the same id that setVariable accepts.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A setTimesheet call during the pass then
            // schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String timesheetGetSubmittedApprovedText = null;
        boolean timesheetGetSubmitted = false;
        int timesheetSubmittedVisibility = 0;
        com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListHeader timesheet = mTimesheet;
        boolean timesheetGetApproved = false;
        java.lang.String timesheetGetTitle = null;
        java.lang.String timesheetGetTotalTime = null;
        int timesheetSubmittedTextColor = 0;
        int timesheetDisplayTotalTime = 0;

        // When timesheet is null, every local keeps its default: text null, color 0, approved
        // false and visibility value 0.
        if ((dirtyFlags & 0x3L) != 0) {

                if (timesheet != null) {
                    // read timesheet.submittedApprovedText
                    timesheetGetSubmittedApprovedText = timesheet.getSubmittedApprovedText();
                    // read timesheet.submittedTextColor()
                    timesheetSubmittedTextColor = timesheet.submittedTextColor();
                    // read timesheet.title
                    timesheetGetTitle = timesheet.getTitle();
                    // read timesheet.approved
                    timesheetGetApproved = timesheet.getApproved();
                    // read timesheet.totalTime
                    timesheetGetTotalTime = timesheet.getTotalTime();
                    // read timesheet.displayTotalTime()
                    timesheetDisplayTotalTime = timesheet.displayTotalTime();
                }
            // Records approval in local bits: 0x8 for approved, 0x4 for not approved. Only 0x4
            // lets the submitted getter below be called.
            if ((dirtyFlags & 0x3L) != 0) {
                if (timesheetGetApproved) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // read timesheet.submitted
        timesheetGetSubmitted = ((dirtyFlags & 0x4L) != 0) && ((timesheet != null) ? timesheet.getSubmitted() : false);
        // Example: approved=false and submitted=true set 0x4, the getter returns true, and the
        // status shows. With approved=true the getter is skipped, but submitted is forced true
        // here.
        if ((dirtyFlags & 0x3L) != 0) {

                // an approved timesheet counts as submitted
                if (timesheetGetApproved) {
                    timesheetGetSubmitted = true;
                }
        // Bits 0x20 and 0x10 record the submitted outcome. No later step in this method reads
        // them.
        if((dirtyFlags & 0x3L) != 0) {
            if(timesheetGetSubmitted) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }

                // The status and the separator dot share this value, so they are always shown or
                // hidden together.
                timesheetSubmittedVisibility = (timesheetGetSubmitted) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Views are written only when 0x1 or 0x2 was set, so an empty pass leaves them as they
            // were.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.approveSubmitted, timesheetGetSubmittedApprovedText);
            this.approveSubmitted.setVisibility(timesheetSubmittedVisibility);
            this.approveSubmitted.setTextColor(timesheetSubmittedTextColor);
            this.seperatorDot.setVisibility(timesheetSubmittedVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, timesheetGetTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalTimeContainer, timesheetGetTotalTime);
            // Uses the int from displayTotalTime() directly as the visibility value.
            this.totalTimeContainer.setVisibility(timesheetDisplayTotalTime);
        }
    }
    /**
     * Only bits 0x1 and 0x2 persist here. The higher bits are set only in the local copy inside
     * executeBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): timesheet
        flag 1 (0x2L): null
    flag mapping end*/
}
