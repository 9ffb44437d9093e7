/*
 * Concrete binding for the onboarding progress list layout. It finds four views by id, feeds them
 * to the parent constructor, and stores the view model passed through setVariable or setViewmodel.
 * Dirty flags track a null bit and a viewmodel bit. invalidateAll sets the viewmodel bit and
 * requests a rebind, and executeBindings clears all bits without writing to any view.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class OnboardingProgressListFragmentBindingImpl extends OnboardingProgressListFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Registers the four id-bearing views at slots 1 to 4; slot 0 is the ConstraintLayout root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.onboarding_progress_title, 1);
        sViewsWithIds.put(R.id.onboarding_progress_subtitle, 2);
        sViewsWithIds.put(R.id.bottomSheetHandle, 3);
        sViewsWithIds.put(R.id.onboading_progress_list_recycler_view, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OnboardingProgressListFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates five slots: the root plus four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OnboardingProgressListFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the slot table. For example, bottomSheetHandle was put at 3, so
        // bindings[3] is the handle, and onboarding_progress_title at 1 becomes the title
        // TextView.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the mDirtyFlags initializer has set all bits, and replaces that value with
        // 0x2 before scheduling a pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts only variable id 10. Any other id leaves the variable unset and returns false,
        // so a caller can tell whether this layout declares it.
        if (10 == variableId) {
            setViewmodel((com.brivador.android.rtb.modules.onboarding.OnboardingProgressListViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference only. It neither sets a dirty bit nor calls requestRebind, so nothing
     * is scheduled by this call alone.
     */
    public void setViewmodel(@Nullable com.brivador.android.rtb.modules.onboarding.OnboardingProgressListViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag 1 (0x2L): viewmodel
    flag mapping end*/
}
