/*
 * Locates the views of pay_period_fragment for its abstract parent and keeps the dirty-flag state
 * of a binding that has no variables and no binding expressions. The constructor asks mapBindings
 * to fill a 28-slot array from the view tree, using sViewsWithIds to map each resource id to a
 * slot, then casts the slots into the parent constructor's fields. After that it clears the root's
 * tag, registers the root and calls invalidateAll, which sets the one flag and schedules a rebind.
 * executeBindings only clears the flags, so a rebind updates no view and just ends the pending
 * state that hasPendingBindings reports.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class PayPeriodFragmentBindingImpl extends PayPeriodFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 1 through 27 of the bindings array; slot 0 is reserved for the root
     * CoordinatorLayout, which is why mapBindings is asked for 28 slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.emptyView, 1);
        sViewsWithIds.put(R.id.pay_period_unsupported_settings_fragment, 2);
        sViewsWithIds.put(R.id.nestedScrollView, 3);
        sViewsWithIds.put(R.id.pay_period_layout, 4);
        sViewsWithIds.put(R.id.week_start_day_layout, 5);
        sViewsWithIds.put(R.id.week_start_day, 6);
        sViewsWithIds.put(R.id.payroll_frequency_layout, 7);
        sViewsWithIds.put(R.id.payroll_frequency, 8);
        sViewsWithIds.put(R.id.payroll_weekly_layout, 9);
        sViewsWithIds.put(R.id.payroll_weekly, 10);
        sViewsWithIds.put(R.id.weekly_cal, 11);
        sViewsWithIds.put(R.id.payroll_four_weeks_layout, 12);
        sViewsWithIds.put(R.id.payroll_four_weeks, 13);
        sViewsWithIds.put(R.id.four_week_cal, 14);
        sViewsWithIds.put(R.id.payroll_every_two_weeks_layout, 15);
        sViewsWithIds.put(R.id.payroll_every_two_weeks, 16);
        sViewsWithIds.put(R.id.two_week_cal, 17);
        sViewsWithIds.put(R.id.payroll_monthly_layout, 18);
        sViewsWithIds.put(R.id.payroll_monthly, 19);
        sViewsWithIds.put(R.id.option_one_layout, 20);
        sViewsWithIds.put(R.id.option_one, 21);
        sViewsWithIds.put(R.id.option_two_layout, 22);
        sViewsWithIds.put(R.id.option_two, 23);
        sViewsWithIds.put(R.id.contact_us, 24);
        sViewsWithIds.put(R.id.payroll_save_button, 25);
        sViewsWithIds.put(R.id.bottomSheetContainer, 26);
        sViewsWithIds.put(R.id.pay_period_fragment_progress, 27);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public PayPeriodFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 28 must stay one greater than the highest slot in sViewsWithIds, or a lookup for
        // that slot falls outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast picks the slot that sViewsWithIds gave that view; for example the first view
     * argument is bindings[26], the slot of R.id.bottomSheetContainer, and it becomes
     * bottomSheetContainer.
     */
    private PayPeriodFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (com.google.android.material.textfield.TextInputEditText) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.LinearLayout) bindings[4]
            , (com.brivador.android.rtb.modules.settings.payroll.UnsupportedSettingsLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag the root carries in the layout so it is not mistaken for a view that
        // still needs binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the first bind pass; mDirtyFlags begins with every bit set, so hasPendingBindings
        // already reports true before this line runs.
        invalidateAll();
    }

    /**
     * Sets only bit 0x1, the sole flag this binding has, and replaces the all-ones start value.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reads the flags under the same lock that invalidateAll and executeBindings write them with.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The binding was built with a local field count of 0, so it never observes a field, and
     * returning false means no rebind is triggered from here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions in the layout, clearing the flags is the whole pass, and afterwards
     * hasPendingBindings returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
