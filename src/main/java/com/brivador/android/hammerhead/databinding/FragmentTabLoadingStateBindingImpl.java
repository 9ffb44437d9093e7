/*
 * Connects the tab loading-state layout to its views. A static table assigns thirteen view ids to
 * slots 1 to 13 of a bindings array, and slot 0 holds the root ConstraintLayout. The constructor
 * casts each slot and passes it to the superclass fields. No variables are bound, so the
 * dirty-flag cycle has nothing to apply: invalidateAll sets a flag and schedules a rebind, and
 * executeBindings only clears that flag again.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTabLoadingStateBindingImpl extends FragmentTabLoadingStateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its index in the array that mapBindings fills. Index 0 is left for
        // the root, so the highest index here, 13, fixes the array size of 14 used below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.load_capabilities_loadingState, 1);
        sViewsWithIds.put(R.id.load_capabilities_progress_bar, 2);
        sViewsWithIds.put(R.id.load_capabilities_loading_title, 3);
        sViewsWithIds.put(R.id.load_capabilities_loading_subtitle, 4);
        sViewsWithIds.put(R.id.load_capabilities_errorState, 5);
        sViewsWithIds.put(R.id.load_capabilities_error_info_section, 6);
        sViewsWithIds.put(R.id.load_capabilities_error_icon, 7);
        sViewsWithIds.put(R.id.load_capabilities_error_title, 8);
        sViewsWithIds.put(R.id.load_capabilities_error_subtitle, 9);
        sViewsWithIds.put(R.id.load_capabilities_error_primaryAction, 10);
        sViewsWithIds.put(R.id.load_capabilities_error_secondaryAction, 11);
        sViewsWithIds.put(R.id.load_capabilities_successState, 12);
        sViewsWithIds.put(R.id.load_capabilities_successState_compose_view, 13);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTabLoadingStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills 14 slots (root plus 13 ids) before
        // the private constructor runs, so every cast below reads an already resolved view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentTabLoadingStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local observable fields. The casts follow the superclass parameter order, not
        // slot order; for example, the first argument is slot 7, the error icon.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (com.intuit.workforcecommons.compose.AppComposeView) bindings[13]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag once it has been mapped, so the tag no longer carries layout
        // information.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view, so a later bind call on the same view can return
        // it.
        setRootTag(root);
        // Runs after all fields are assigned, because the rebind it schedules may touch them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which replaces the all-ones initial value with the only
                // flag this class defines.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flags to zero.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no bound expressions, so a binding pass only resets the flags and leaves every
        // view unchanged.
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
