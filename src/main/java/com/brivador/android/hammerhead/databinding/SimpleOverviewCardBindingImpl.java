/*
 * Keeps the card views in step with a SimpleOverviewViewModel through a bit mask of pending
 * changes. setVm sets bit 0x10. Each of the four observed LiveData values (title, buttonText,
 * description, icon) sets its own low bit in onFieldChange, and invalidateAll sets 0x20.
 * executeBindings takes a snapshot of the mask, re-reads only the affected values, re-registers
 * their observers and pushes the values into the views. Button clicks go through mCallback10 to
 * _internalCallbackOnClick, which calls the model's onButtonClick function.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class SimpleOverviewCardBindingImpl extends SimpleOverviewCardBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the divider is looked up by id, in slot 5. Slots 0 to 4 hold views with binding
        // expressions, which mapBindings finds through their binding tags.
        sViewsWithIds.put(R.id.onboarding_card_divider, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public SimpleOverviewCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SimpleOverviewCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields map to slots 0 to 3, the indices used by updateLiveDataRegistration and
        // onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // These views held binding tags so mapBindings could find them, so their tags are reset to
        // null. The divider was matched by id, so it is left alone.
        this.mboundView0.setTag(null);
        this.onboardingCardButton.setTag(null);
        this.onboardingCardDescriptionTextview.setTag(null);
        this.onboardingCardImageview.setTag(null);
        this.onboardingCardTitleTextview.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every read mask (0x31, 0x32, 0x34, 0x38), so a full invalidation
                // re-reads all four values and also attaches the click listener.
                mDirtyFlags = 0x20L;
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
        // 11 is the id this property uses with notifyPropertyChanged. Any other id returns false.
        if (11 == variableId) {
            setVm((com.brivador.android.modules.overview.SimpleOverviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The model's LiveData observers are not swapped here. The next executeBindings re-reads each
     * getter, and updateLiveDataRegistration moves the observers to the new objects.
     */
    public void setVm(@Nullable com.brivador.android.modules.overview.SimpleOverviewViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 appears in all four read masks. For example, 0x10 & 0x31 equals 0x10, so a new
            // model refreshes the title, the button text, the description and the icon.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 for title, 1 for button
        // text, 2 for description and 3 for icon.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence>) object, fieldId);
            case 1 :
                return onChangeVmButtonText((com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeVmDescription((com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence>) object, fieldId);
            case 3 :
                return onChangeVmIcon((com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTitle(com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> VmTitle, int fieldId) {
        // fieldId 0 is the whole-value change that a LiveData update reports. Other ids leave the
        // flags alone and return false, so no rebind follows.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmButtonText(com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> VmButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDescription(com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> VmDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIcon(com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> VmIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is copied and cleared under the lock, so a change that arrives during this pass
        // sets a bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> vmTitle = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> vmButtonText = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.CharSequence> vmDescription = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Integer> vmIcon = null;
        com.brivador.android.modules.overview.SimpleOverviewViewModel vm = mVm;
        java.lang.CharSequence vmTitleValue = null;
        java.lang.CharSequence vmButtonTextValue = null;
        java.lang.CharSequence vmDescriptionValue = null;
        int vmIconValue = 0;

        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x31 combines the title bit 0x1, the model bit 0x10 and the invalidate bit 0x20. A
            // dirty mask of 0x1 matches only this block, so only the title is re-read.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (vm != null) {
                        // read vm.title
                        vmTitle = vm.getTitle();
                    }
                    // When vm is null, vmTitle stays null, so the previous observer is dropped and
                    // the title is then set to null.
                    updateLiveDataRegistration(0, vmTitle);
                if (vmTitle != null) {
                    // read vm.title.getValue()
                    vmTitleValue = vmTitle.getValue();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (vm != null) {
                        // read vm.buttonText
                        vmButtonText = vm.getButtonText();
                    }
                    updateLiveDataRegistration(1, vmButtonText);
                if (vmButtonText != null) {
                    // read vm.buttonText.getValue()
                    vmButtonTextValue = vmButtonText.getValue();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (vm != null) {
                        // read vm.description
                        vmDescription = vm.getDescription();
                    }
                    updateLiveDataRegistration(2, vmDescription);
                if (vmDescription != null) {
                    // read vm.description.getValue()
                    vmDescriptionValue = vmDescription.getValue();
                }
            }
            // 0x38 combines the icon bit 0x8 with 0x10 and 0x20.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (vm != null) {
                        // read vm.icon
                        vmIcon = vm.getIcon();
                    }
                    updateLiveDataRegistration(3, vmIcon);
                // read androidx.databinding.ViewDataBinding.safeUnbox(vm.icon.value)
                vmIconValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIcon != null ? vmIcon.getValue() : null);
            }
        }
        // Only invalidateAll sets 0x20, so the listener is attached on full rebinds and not when
        // setVm is called.
        if ((dirtyFlags & 0x20L) != 0) {

            this.onboardingCardButton.setOnClickListener(mCallback10);
        }
        // Each view update uses the same mask as its read block, so a variable is only used when
        // it was just read.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingCardButton, vmButtonTextValue);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingCardDescriptionTextview, vmDescriptionValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.onboardingCardImageview.setImageResource(vmIconValue);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.onboardingCardTitleTextview, vmTitleValue);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm
        com.brivador.android.modules.overview.SimpleOverviewViewModel vm = mVm;
        // vm.getOnButtonClick()
        kotlin.jvm.functions.Function1 vmGetOnButtonClick = null;


        // mVm is read at click time, so a later setVm takes effect without re-attaching the
        // listener. A null model or a null function makes the click do nothing.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vmGetOnButtonClick = vm.getOnButtonClick();

            if (vmGetOnButtonClick != null) {
                vmGetOnButtonClick.invoke(callbackArg_0);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.title
        flag 1 (0x2L): vm.buttonText
        flag 2 (0x4L): vm.description
        flag 3 (0x8L): vm.icon
        flag 4 (0x10L): vm
        flag 5 (0x20L): null
    flag mapping end*/
}
