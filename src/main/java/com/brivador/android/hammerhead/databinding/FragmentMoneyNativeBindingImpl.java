/*
 * Fills the money screen's binding from the inflated tree, including the view-all-paychecks
 * layout. That layout is included into the view at slot 1 and bound as a child binding at slot 4.
 * The layout has no expressions of its own, so each pass only clears its flags and then runs the
 * child's pass. Invalidation, pending checks and the lifecycle owner are forwarded to the child so
 * the pair behave as one unit. onFieldChange treats local field 0 as that child and marks this
 * binding dirty when it reports a change.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentMoneyNativeBindingImpl extends FragmentMoneyNativeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to 19, like the bindings array. setIncludes records that the
        // view in slot 1 contains one included layout whose binding goes into slot 4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_view_all_paychecks_native"},
            new int[] {4},
            new int[] {R.layout.fragment_view_all_paychecks_native});
        // Ids fill the remaining slots 2, 3 and 5 through 18. Slot 0 is the root, and slots 1 and
        // 4 come from the include.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.emptyState, 2);
        sViewsWithIds.put(R.id.moneyResumeSelfSetupState, 3);
        sViewsWithIds.put(R.id.noInternetState, 5);
        sViewsWithIds.put(R.id.moneyFragmentContentScrollView, 6);
        sViewsWithIds.put(R.id.money_paychecks_chart_container, 7);
        sViewsWithIds.put(R.id.money_turboTax_byp_header, 8);
        sViewsWithIds.put(R.id.turboTaxPromotionCardContainer, 9);
        sViewsWithIds.put(R.id.payrollAgentDisabledCardContainer, 10);
        sViewsWithIds.put(R.id.postNotificationFTUCardCompose, 11);
        sViewsWithIds.put(R.id.money_latest_paycheck_header_title, 12);
        sViewsWithIds.put(R.id.money_latest_paycheck_card_view, 13);
        sViewsWithIds.put(R.id.money_latest_paycheck_container, 14);
        sViewsWithIds.put(R.id.clair_enrollment_compose_view, 15);
        sViewsWithIds.put(R.id.money_progress_bar, 16);
        sViewsWithIds.put(R.id.money_payroll_agent_loading_container, 17);
        sViewsWithIds.put(R.id.money_payroll_agent_loading_bar, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public FragmentMoneyNativeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is the highest slot index, 18, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentMoneyNativeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved, which onFieldChange uses for the included binding.
        super(bindingComponent, root, 1
            , (com.intuit.workforcecommons.compose.AppComposeView) bindings[15]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[16]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (com.brivador.android.hammerhead.databinding.FragmentViewAllPaychecksNativeBinding) bindings[4]
            , (com.intuit.workforcecommons.compose.AppComposeView) bindings[5]
            , (com.intuit.workforcecommons.compose.AppComposeView) bindings[10]
            , (com.intuit.workforcecommons.compose.AppComposeView) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            );
        // The container in slot 1 has no field on the parent class, so it is kept here. Its
        // mapping tag and the root's are cleared next.
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.moneyFragmentBase.setTag(null);
        // Links the child to this binding, so the child's rebind requests are routed through this
        // containing binding.
        setContainedBinding(this.moneyViewAllPaychecks);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 is set because this layout has no expressions of its own. The child is
                // invalidated separately so its own views are recomputed in the same pass.
                mDirtyFlags = 0x2L;
        }
        moneyViewAllPaychecks.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child's pending state counts as this binding's, so a check for pending work covers
        // both.
        if (moneyViewAllPaychecks.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarding the owner lets the child's live-data observers follow the same lifecycle as
        // this binding's.
        moneyViewAllPaychecks.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMoneyViewAllPaychecks((com.brivador.android.hammerhead.databinding.FragmentViewAllPaychecksNativeBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMoneyViewAllPaychecks(com.brivador.android.hammerhead.databinding.FragmentViewAllPaychecksNativeBinding MoneyViewAllPaychecks, int fieldId) {
        // 0 is the id for "all properties changed"
        if (fieldId == 0) {
            synchronized(this) {
                    // Returning true after setting 0x1 makes the base class schedule a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the child runs, so a change during the
            // child's pass sets a fresh bit.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings within this pass, so the included views are current
        // when it returns.
        executeBindingsOn(moneyViewAllPaychecks);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): moneyViewAllPaychecks
        flag 1 (0x2L): null
        flag mapping end*/
}
