/*
 * Concrete binding for the classic sign-in alert: one pass over the inflated tree collects the
 * root and nine id-bearing views into an array, which the constructor passes to the parent as
 * typed fields. The layout has no variables or observed fields, so the rebind cycle only sets and
 * clears one dirty flag.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class AlertClassicSignInLayoutBindingImpl extends AlertClassicSignInLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to a slot in the bindings array. Slot 0 belongs to the root, so the
        // ids take slots 1 to 9; for example, R.id.alert_classic_sign_in_title lands in
        // bindings[1] and becomes alertClassicSignInTitle.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.alert_classic_sign_in_title, 1);
        sViewsWithIds.put(R.id.alert_classic_sign_in_error, 2);
        sViewsWithIds.put(R.id.alert_classic_sign_in_input_layout, 3);
        sViewsWithIds.put(R.id.alert_classic_sign_in_username, 4);
        sViewsWithIds.put(R.id.alert_classic_sign_in_password, 5);
        sViewsWithIds.put(R.id.alert_classic_sign_in_client, 6);
        sViewsWithIds.put(R.id.alert_classic_sign_in_sign_in_button, 7);
        sViewsWithIds.put(R.id.alert_classic_sign_in_cancel_button, 8);
        sViewsWithIds.put(R.id.alert_classic_sign_in_progress_bar, 9);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AlertClassicSignInLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the array size: the root plus the nine mapped views. It must track the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private AlertClassicSignInLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (com.intuit.qbdsandroid.uicomponents.formfield.FormField) bindings[6]
            , (TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.intuit.qbdsandroid.uicomponents.formfield.FormField) bindings[5]
            , (android.widget.ProgressBar) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[1]
            , (com.intuit.qbdsandroid.uicomponents.formfield.FormField) bindings[4]
            );
        // The root's tag is cleared after mapping, and setRootTag then stores this binding on the
        // root so it can be found again from the view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set under the binding's lock; hasPendingBindings reports true until
                // executeBindings clears it.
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
        // No layout variables exist, so the id and value are ignored and true is returned for any
        // input.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; no view properties are written here.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
