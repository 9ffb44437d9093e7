/*
 * Fills a timesheet list row from a TimesheetListRow model. setTimesheet or invalidateAll set a
 * bit in mDirtyFlags and ask for a rebind. executeBindings later takes and clears the flags under
 * a lock, reads each value from the model once, derives the text, colour and visibility of the
 * summary label, and writes everything into the row's views in one pass. The low bits 0x1 and 0x2
 * record why a pass is needed. Higher bits are set only inside executeBindings, to mark which
 * branch each boolean took.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class TimesheetListRowBindingImpl extends TimesheetListRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.noTimesheet, 13);
        sViewsWithIds.put(R.id.titleContainer, 14);
        sViewsWithIds.put(R.id.badgeContainer, 15);
        sViewsWithIds.put(R.id.totalTimeContainer, 16);
    }
    /**
     * The root ConstraintLayout, held only so that its tag can be cleared. No value is bound to
     * it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public TimesheetListRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array, one slot for each view index from 0 to 16. It must
        // grow if the layout gains another bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private TimesheetListRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot numbers decide which view lands in which field, so they must match the base
        // constructor's parameter order. _localFieldCount is 0 because no observable fields are
        // watched.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (com.brivador.android.rtb.modules.users.UserIconView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
            );
        // Clears the tags on the bound views, which mapBindings used to find them, so that later
        // code reading view tags sees null.
        this.activeBubble.setTag(null);
        this.flagIcon.setTag(null);
        this.jobcodePaidBadge.setTag(null);
        this.jobcodeUnpaidBadge.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.parentTitle.setTag(null);
        this.profileImage.setTag(null);
        this.summaryApprovedSubmitted.setTag(null);
        this.summaryBreakIndicator.setTag(null);
        this.timesheetListTimesheetInTime.setTag(null);
        this.timesheetRowContainer.setTag(null);
        this.title.setTag(null);
        this.totalTime.setTag(null);
        // Links the root to this binding so that a later bind on the same view can find it. It
        // runs before invalidateAll, so the first pass works on a fully wired object.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks everything as stale and replaces the all-ones starting value before
                // any pass reads it. executeBindings tests 0x3, so this bit and a model change
                // (0x1) cause the same full refresh.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings clears the flags, and true again after
            // each setTimesheet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is routed to setTimesheet and is also the id that setTimesheet raises in
        // notifyPropertyChanged. Any other id returns false, so the caller knows it was not
        // handled.
        if (7 == variableId) {
            setTimesheet((com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTimesheet(@Nullable com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow Timesheet) {
        // The field is written before the flag is set, so a pass triggered by this change reads
        // the new model. Raising 7 notifies observers, and requestRebind schedules
        // executeBindings.
        this.mTimesheet = Timesheet;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock. A setTimesheet that arrives mid-pass
        // sets its bit on the fresh zero and gets its own pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are the defaults when the model is null. Integer visibilities stay 0, which is
        // View.VISIBLE. Strings and the background stay null, and text colour 0 is fully
        // transparent.
        int timesheetProfileImageVisibility = 0;
        java.lang.String timesheetTotalTime = null;
        boolean timesheetFlagged = false;
        int jobcodePaidBadgeVisibility = 0;
        boolean timesheetApproved = false;
        java.lang.String parentJobcodeName = null;
        int activeBubbleVisibility = 0;
        java.lang.String timeRangeString = null;
        int textColorInt = 0;
        int parentTitleVisibility = 0;
        com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListRow timesheet = mTimesheet;
        android.graphics.drawable.Drawable timesheetBackground = null;
        java.lang.String tableTitleString = null;
        int flagIconVisibility = 0;
        int timeInOutVisibility = 0;
        int jobcodeUnpaidBadgeVisibility = 0;
        int breakIndicatorVisibility = 0;
        boolean timesheetSubmitted = false;
        java.lang.String summaryText = null;
        int summaryTextColor = 0;
        int summaryVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                if (timesheet != null) {
                    timesheetProfileImageVisibility = timesheet.getUserProfileVisibility();
                    timesheetTotalTime = timesheet.getTotalTime();
                    timesheetFlagged = timesheet.getFlagged();
                    jobcodePaidBadgeVisibility = timesheet.getJobcodePaidBadgeVisibility();
                    timesheetApproved = timesheet.getApproved();
                    activeBubbleVisibility = timesheet.getActiveVisibility();
                    // Values that need resources are computed with the root view's context.
                    timeRangeString = timesheet.timeRange(getRoot().getContext());
                    tableTitleString = timesheet.timesheetTitle(getRoot().getContext());
                    timesheetBackground = timesheet.background(getRoot().getContext());
                    timeInOutVisibility = timesheet.getTimesheetTimeInOutVisibility();
                    parentJobcodeName = timesheet.getParentJobcodeName();
                    jobcodeUnpaidBadgeVisibility = timesheet.getJobcodeUnpaidBadgeVisibility();
                    breakIndicatorVisibility = timesheet.getBreakIndicatorVisibility();
                    textColorInt = timesheet.textColor(getRoot().getContext());
                }
            // The bits set in these blocks only mark which branch a boolean took: 0x200 or 0x100
            // for flagged, and 0x8820 or 0x4410 for approved.
            if((dirtyFlags & 0x3L) != 0) {
                if(timesheetFlagged) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Approved sets 0x8820, which shares no bit with 0x4410, so the submitted block
                // below is skipped. Not approved sets 0x4410, and that block runs.
                if(timesheetApproved) {
                        dirtyFlags |= 0x8820L;
                }
                else {
                        dirtyFlags |= 0x4410L;
                }
            }
                flagIconVisibility = timesheetFlagged ? android.view.View.VISIBLE : android.view.View.GONE;
                // The name needs more than one character. A parent name of "A" hides parentTitle
                // while "AB" shows it, and null also hides it.
                boolean hasParentTitle = parentJobcodeName != null && parentJobcodeName.length() > 1;
            if((dirtyFlags & 0x3L) != 0) {
                if(hasParentTitle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                parentTitleVisibility = hasParentTitle ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // the submitted state is only read when the timesheet is not approved
        if ((dirtyFlags & 0x4410L) != 0) {

            // A null model counts as not submitted.
            timesheetSubmitted = timesheet != null ? timesheet.getSubmitted() : false;
            if((dirtyFlags & 0x10L) != 0) {
                if(timesheetSubmitted) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x400L) != 0) {
                if(timesheetSubmitted) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0x10L) != 0) {
                // Example: not approved and submitted gives the submitted string in gray. Not
                // approved and not submitted gives the empty_string resource in transparent, and
                // the label is then set to GONE below.
                summaryText = timesheetSubmitted ? summaryApprovedSubmitted.getResources().getString(R.string.submitted) : summaryApprovedSubmitted.getResources().getString(R.string.empty_string);
            }
            if((dirtyFlags & 0x400L) != 0) {
                summaryTextColor = timesheetSubmitted ? getColorFromResource(summaryApprovedSubmitted, R.color.gray) : getColorFromResource(summaryApprovedSubmitted, R.color.transparent);
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // Approved overrides whatever the submitted block would produce. The text becomes
                // the approved string in green, and timesheetSubmitted is forced to true so that
                // the label is visible.
                if(timesheetApproved) {
                    summaryText = summaryApprovedSubmitted.getResources().getString(R.string.approved);
                    summaryTextColor = getColorFromResource(summaryApprovedSubmitted, R.color.green);
                    timesheetSubmitted = true;
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(timesheetSubmitted) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
                summaryVisibility = timesheetSubmitted ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Views are written only on a full refresh (0x3). With a null model, the flag icon, the
        // parent title and the summary label are GONE, while the other visibilities fall back to
        // VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {

            this.activeBubble.setVisibility(activeBubbleVisibility);
            this.flagIcon.setVisibility(flagIconVisibility);
            this.jobcodePaidBadge.setVisibility(jobcodePaidBadgeVisibility);
            this.jobcodeUnpaidBadge.setVisibility(jobcodeUnpaidBadgeVisibility);
            // TextViewBindingAdapter.setText skips the write when the new text equals the current
            // text, so repeated rebinds with the same model do not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.parentTitle, parentJobcodeName);
            this.parentTitle.setTextColor(textColorInt);
            this.parentTitle.setVisibility(parentTitleVisibility);
            this.profileImage.setVisibility(timesheetProfileImageVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summaryApprovedSubmitted, summaryText);
            this.summaryApprovedSubmitted.setVisibility(summaryVisibility);
            this.summaryApprovedSubmitted.setTextColor(summaryTextColor);
            this.summaryBreakIndicator.setVisibility(breakIndicatorVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timesheetListTimesheetInTime, timeRangeString);
            this.timesheetListTimesheetInTime.setVisibility(timeInOutVisibility);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.timesheetRowContainer, timesheetBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, tableTitleString);
            this.title.setTextColor(textColorInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalTime, timesheetTotalTime);
            this.totalTime.setTextColor(textColorInt);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
