/*
 * Binds the overtime settings layout to typed view fields. The static table gives each of 27 view
 * ids a fixed slot from 1 to 27. mapBindings fills a 28-entry array with the root at slot 0, and
 * the private constructor hands the views to the superclass fields. No variables or observable
 * fields exist, so the dirty flag only moves from set (invalidateAll) to cleared (executeBindings)
 * and no view is ever updated.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentOvertimeLayoutBindingImpl extends FragmentOvertimeLayoutBinding  {

    /**
     * No included layouts exist, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view id and each value is that view's slot in the bindings array. Slots
        // must be unique and below the size 28 passed to mapBindings, or the constructor casts
        // read the wrong view or run past the array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.overtimeEmptyStateView, 1);
        sViewsWithIds.put(R.id.pay_rate_unsupported_settings_fragment, 2);
        sViewsWithIds.put(R.id.overtime_scrollview, 3);
        sViewsWithIds.put(R.id.overtime_constraint_container, 4);
        sViewsWithIds.put(R.id.weeklyConstraintLayout, 5);
        sViewsWithIds.put(R.id.weeklyOvertimeTextView, 6);
        sViewsWithIds.put(R.id.weeklyOvertimeSwitch, 7);
        sViewsWithIds.put(R.id.weeklyOvertimeTextLayout, 8);
        sViewsWithIds.put(R.id.weeklyOvertimeTextField, 9);
        sViewsWithIds.put(R.id.dailyConstraintLayout, 10);
        sViewsWithIds.put(R.id.dailyOvertimeTextView, 11);
        sViewsWithIds.put(R.id.dailyOvertimeSwitch, 12);
        sViewsWithIds.put(R.id.dailyOvertimeTextLayout, 13);
        sViewsWithIds.put(R.id.dailyOvertimeTextField, 14);
        sViewsWithIds.put(R.id.dailyDoubleConstraintLayout, 15);
        sViewsWithIds.put(R.id.dailyDoubleOvertimeTextView, 16);
        sViewsWithIds.put(R.id.dailyDoubleOvertimeSwitch, 17);
        sViewsWithIds.put(R.id.dailyDoubleTimeTextLayout, 18);
        sViewsWithIds.put(R.id.dailyDoubleTimeTextField, 19);
        sViewsWithIds.put(R.id.californiaConstraintLayout, 20);
        sViewsWithIds.put(R.id.californiaTitleTextView, 21);
        sViewsWithIds.put(R.id.californiaSwitch, 22);
        sViewsWithIds.put(R.id.californiaSubtitleTextView, 23);
        sViewsWithIds.put(R.id.overtimeLawsSeparatorLine, 24);
        sViewsWithIds.put(R.id.overtimeFooterTextView, 25);
        sViewsWithIds.put(R.id.overtimeSaveButton, 26);
        sViewsWithIds.put(R.id.overtime_fragment_progress, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentOvertimeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the root slot plus the 27 mapped ids. mapBindings walks the root's view tree and
        // returns the array indexed by those slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentOvertimeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. For
        // example, the first argument, bindings[20], is the view whose id the table maps to 20.
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.SwitchCompat) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (com.google.android.material.textfield.TextInputEditText) bindings[19]
            , (com.google.android.material.textfield.TextInputLayout) bindings[18]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (android.widget.ProgressBar) bindings[27]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.appcompat.widget.AppCompatButton) bindings[26]
            , (android.widget.ScrollView) bindings[3]
            , (com.brivador.android.rtb.modules.settings.payroll.UnsupportedSettingsLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        // Slot 0 always holds the root layout, because the table maps ids only to 1 through 27.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can find it later.
        setRootTag(root);
        // Runs last so the first rebind request is made only after every field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags locks this binding, so hasPendingBindings and
        // executeBindings see the same value.
        synchronized(this) {
                // Only bit 0 is used. Any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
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
        // There are no variable fields, so both arguments are ignored and true is returned for any
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound to views, so executing bindings only resets the flag. After
            // that, hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
