/*
 * Fills the phase-2 terms binding from its layout and copies five texts from a
 * TermsAndConditionsPhase2ViewModel into the close button, content, subtitle, terms-of-service
 * text and title. Construction maps a 9-slot array, clears tags on the text-bound views and calls
 * invalidateAll. Both setViewModel and setVariable with id 9 store the model, set dirty bit 0x1
 * and request a rebind. executeBindings copies and clears the bits under a lock, reads every
 * getter from one model snapshot, then sets all five texts together. The image, footer and
 * fine-print views are only exposed and get no text here.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTermsAndConditionsPhase2BindingImpl extends FragmentTermsAndConditionsPhase2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the image (6), footer (7) and fine print (8) are found by id. Slots 1 to 5 are the
        // text-bound views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.termsAndConditionsImage, 6);
        sViewsWithIds.put(R.id.termsAndConditionsFooter, 7);
        sViewsWithIds.put(R.id.termsAndConditionsFinePrint, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTermsAndConditionsPhase2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: root at 0 and eight views at 1 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentTermsAndConditionsPhase2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order. For example, the close button is slot 5
        // and the title slot 1, so the slot numbers here run in a different order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags are cleared only on the five views that executeBindings writes to.
        this.termsAndConditionsCloseButton.setTag(null);
        this.termsAndConditionsContent.setTag(null);
        this.termsAndConditionsSubtitle.setTag(null);
        this.termsAndConditionsTermsOfServiceText.setTag(null);
        this.termsAndConditionsTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit 0x2 by assignment. Because the pass checks mask 0x3,
                // this alone is enough to reapply every text.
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
        // Only id 9 is handled. Other ids return false and leave the model unchanged, and a value
        // of the wrong type throws at the cast.
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.terms.TermsAndConditionsPhase2ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.terms.TermsAndConditionsPhase2ViewModel ViewModel) {
        // The model is assigned before bit 0x1 is raised, so the pass triggered here reads the new
        // instance.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Signals observers of this binding using the same id 9, then schedules a binding pass.
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String viewModelGetCloseText = null;
        // Reads mViewModel once, so a concurrent setViewModel cannot mix getters from two models
        // in one pass.
        com.brivador.android.rtb.modules.terms.TermsAndConditionsPhase2ViewModel viewModel = mViewModel;
        java.lang.String viewModelGetTitleText = null;
        java.lang.CharSequence viewModelGetContentText = null;
        java.lang.String viewModelGetTermsAdminHeaderText = null;
        java.lang.String viewModelGetSubtitleText = null;

        synchronized(this) {
            // Copies and resets the bits in one locked step. Bits set while the pass runs survive
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: setViewModel on a clean binding leaves flags at 0x1; 0x1 & 0x3 = 1, so the
        // getters are read. A null model keeps every local null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // read viewModel.closeText
                    viewModelGetCloseText = viewModel.getCloseText();
                    // read viewModel.titleText
                    viewModelGetTitleText = viewModel.getTitleText();
                    // read viewModel.contentText
                    viewModelGetContentText = viewModel.getContentText();
                    // read viewModel.termsAdminHeaderText
                    viewModelGetTermsAdminHeaderText = viewModel.getTermsAdminHeaderText();
                    // read viewModel.subtitleText
                    viewModelGetSubtitleText = viewModel.getSubtitleText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsCloseButton, viewModelGetCloseText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsContent, viewModelGetContentText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsSubtitle, viewModelGetSubtitleText);
            // The terms-of-service view shows termsAdminHeaderText. Content is a CharSequence, so
            // it can keep spans; the other texts are Strings.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsTermsOfServiceText, viewModelGetTermsAdminHeaderText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsTitle, viewModelGetTitleText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
