/*
 * Concrete binding for fragment_dev_feature_gate. The constructor resolves the layout's views into
 * a seven-slot array, hands them to the parent constructor and schedules a first binding pass. No
 * layout expression reads the view model, so setting it only stores the reference, and each
 * binding pass just clears the dirty flags.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

public class FragmentDevFeatureGateBindingImpl extends FragmentDevFeatureGateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view with an id to its slot in the bindings array; slot 0 is kept for the root
        // LinearLayout, which is why seven slots are mapped below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dev_feature_gate_handle, 1);
        sViewsWithIds.put(R.id.dev_feature_gate_title, 2);
        sViewsWithIds.put(R.id.dev_feature_gate_message, 3);
        sViewsWithIds.put(R.id.dev_feature_gate_add, 4);
        sViewsWithIds.put(R.id.dev_feature_gate_divider, 5);
        sViewsWithIds.put(R.id.dev_feature_gate_list, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDevFeatureGateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDevFeatureGateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing in this layout is observed. The casts pick slots by the
        // numbers in sViewsWithIds; for example, devFeatureGateAdd comes from slot 4 because its
        // id was put at 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared and this binding is recorded on the root, so a later lookup
        // from the root view finds this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag this binding sets; any nonzero value keeps
                // hasPendingBindings true until executeBindings runs.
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
        // 9 is the variable id for viewModel; any other id is left unhandled and reported by
        // returning false.
        if (9 == variableId) {
            setViewModel((com.brivador.android.modules.devMode.tools.featureGate.DevFeatureGateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.modules.devMode.tools.featureGate.DevFeatureGateViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 0x2 before
     * any binding pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
