/*
 * Concrete binding for week_summary_team_view_fragment. Its public constructor walks the inflated
 * tree once with mapBindings and collects the root and eleven id'd views into a 12-slot array. It
 * then hands those views to the abstract parent in that class's field order. The layout has no
 * variables or observed fields, so the dirty-flag cycle only clears itself: invalidateAll sets a
 * bit and asks for a rebind, and executeBindings resets it. hasPendingBindings reports whether
 * that reset is still outstanding. mDirtyFlags is only touched inside synchronized(this).
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class WeekSummaryTeamViewFragmentBindingImpl extends WeekSummaryTeamViewFragmentBinding {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is kept for the
     * root, so numbering starts at 1.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();

        sViewsWithIds.put(R.id.weekSummaryTeamViewMainLayout, 1);
        sViewsWithIds.put(R.id.weekSummaryTeamViewJobcodeAndTotalsLayout, 2);
        sViewsWithIds.put(R.id.weekSummaryTeamViewJobcodeNamesSpinner, 3);
        sViewsWithIds.put(R.id.weekSummaryTeamViewTotalHours, 4);
        sViewsWithIds.put(R.id.weekSummaryTeamViewBarChart, 5);
        sViewsWithIds.put(R.id.weekSummaryTeamViewJobcodesLayout, 6);
        sViewsWithIds.put(R.id.weekSummaryTeamViewJobcodesLabel, 7);
        sViewsWithIds.put(R.id.weekSummaryTeamViewJobcodesRecyclerView, 8);
        sViewsWithIds.put(R.id.weekSummaryTeamViewEmployees, 9);
        sViewsWithIds.put(R.id.weekSummaryTeamViewEmployeesRecyclerView, 10);
        sViewsWithIds.put(R.id.weekSummaryTeamViewProgressBar, 11);
    }

    public WeekSummaryTeamViewFragmentBindingImpl(
            @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array size: one slot for the root plus the eleven ids put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private WeekSummaryTeamViewFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's parameter order, for example the BarChart comes from
        // slot 5 because its id was put at 5 above. A wrong index would fail a cast or hand over
        // the wrong view. The local field count of 0 means nothing observable is tracked.
        super(bindingComponent, root, 0
            , (com.github.mikephil.charting.charts.BarChart) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's plain tag is cleared once mapping is done, and setRootTag then records this
        // binding on the root so later lookups from that view find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first scheduled pass runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock; it schedules executeBindings for a later pass instead of
        // running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind was requested and executeBindings has not yet cleared it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change notification can require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views; clearing the flags is the only effect, which ends the
            // pending state reported by hasPendingBindings.
            mDirtyFlags = 0;
        }
    }
}
