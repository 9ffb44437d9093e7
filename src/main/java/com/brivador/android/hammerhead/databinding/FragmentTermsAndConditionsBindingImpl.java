/*
 * Fills the terms-and-conditions binding from the inflated layout and pushes text from its
 * TermsAndConditionsViewModel into five views. The constructor maps views into an 8-slot array,
 * clears tags, and calls invalidateAll to schedule a first pass. setViewModel and setVariable(9,
 * ...) store the model, set a dirty bit and request a rebind. executeBindings then snapshots and
 * clears the bits under a lock, reads the getters once, and applies each text with
 * TextViewBindingAdapter.setText. The image and title views are only exposed; no text is assigned
 * to them here.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentTermsAndConditionsBindingImpl extends FragmentTermsAndConditionsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the image and the title are looked up by id, in slots 6 and 7. Slots 1 to 5 are the
        // views that receive text below and whose tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.termsAndConditionsImage, 6);
        sViewsWithIds.put(R.id.termsAndConditionsTitle, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTermsAndConditionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at slot 0 plus seven views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentTermsAndConditionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order. The content is slot 3, the got-it button 4, the
        // image 6, remind-me-later 5, the subtitle 2, the terms-of-service text 1 and the title 7.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags on the five text-bound views, once they have been mapped, so the tags no
        // longer hold layout information.
        this.termsAndConditionsContent.setTag(null);
        this.termsAndConditionsGotItButton.setTag(null);
        this.termsAndConditionsRemindMeLaterButton.setTag(null);
        this.termsAndConditionsSubtitle.setTag(null);
        this.termsAndConditionsTermsOfServiceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 is the "rebind everything" bit. It assigns, so it also drops any
                // pending 0x1. executeBindings still runs, because its mask 0x3 includes this bit.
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
        // Variable id 9 is the only one accepted. Any other id returns false so the caller knows
        // nothing was set. A value of the wrong type fails the cast below with ClassCastException.
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.terms.TermsAndConditionsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.terms.TermsAndConditionsViewModel ViewModel) {
        // The field is written before the dirty bit is set, so a pass that sees 0x1 also sees the
        // new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under the same id 9 that setVariable accepts, then
        // schedules the pass that applies the text.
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
        java.lang.CharSequence viewModelGetContentText = null;
        java.lang.String viewModelGetTermsOfServiceText = null;
        java.lang.String viewModelGetAcknowledgeText = null;
        // The model is read once into a local, so all five texts come from the same instance even
        // if setViewModel runs during the pass.
        com.brivador.android.rtb.modules.terms.TermsAndConditionsViewModel viewModel = mViewModel;
        java.lang.String viewModelGetSubtitleText = null;
        java.lang.String viewModelGetRemindMeLaterText = null;

        synchronized(this) {
            // Snapshots the bits and resets them to zero under the lock. A change made while the
            // pass runs then sets a bit again and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x3 covers both the model bit and the invalidateAll bit. Example: right after
        // construction the flags are 0x2; 0x2 & 0x3 = 2, so the getters run.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every local stays null, so the setText calls below push null
                // into all five views.
                if (viewModel != null) {
                    // read viewModel.contentText
                    viewModelGetContentText = viewModel.getContentText();
                    // read viewModel.termsOfServiceText
                    viewModelGetTermsOfServiceText = viewModel.getTermsOfServiceText();
                    // read viewModel.acknowledgeText
                    viewModelGetAcknowledgeText = viewModel.getAcknowledgeText();
                    // read viewModel.subtitleText
                    viewModelGetSubtitleText = viewModel.getSubtitleText();
                    // read viewModel.remindMeLaterText
                    viewModelGetRemindMeLaterText = viewModel.getRemindMeLaterText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The got-it button shows acknowledgeText. Content is passed as a CharSequence, so
            // styled text can reach that view; the other four take Strings.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsContent, viewModelGetContentText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsGotItButton, viewModelGetAcknowledgeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsRemindMeLaterButton, viewModelGetRemindMeLaterText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsSubtitle, viewModelGetSubtitleText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.termsAndConditionsTermsOfServiceText, viewModelGetTermsOfServiceText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
