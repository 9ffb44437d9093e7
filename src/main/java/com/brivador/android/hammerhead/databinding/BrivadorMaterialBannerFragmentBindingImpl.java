/*
 * Fills the banner's views from the model and routes button clicks back to it. setVm,
 * invalidateAll and a change in the observed message LiveData each set a bit in mDirtyFlags.
 * executeBindings takes and clears that mask and updates only the views whose bits are set. Button
 * labels are plain values, reread only when the model changes or everything is invalidated, while
 * the message comes from a LiveData that is re-registered on every pass. Each click goes through
 * one of two callback objects into _internalCallbackOnClick, which invokes the matching handler
 * from the model with the clicked View.
 */
package com.brivador.android.hammerhead.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;
import com.brivador.android.hammerhead.generated.callback.OnClickListener;

public class BrivadorMaterialBannerFragmentBindingImpl extends BrivadorMaterialBannerFragmentBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the separator, which no expression writes to, is located by its id, into slot 4 of
        // the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.brivador_material_banner_separator, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // view listeners
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback6;

    public BrivadorMaterialBannerFragmentBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size: root at 0, message at 1, left and right buttons at 2 and
        // 3, separator at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BrivadorMaterialBannerFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.brivadorMaterialBannerLeftButton.setTag(null);
        this.brivadorMaterialBannerRightButton.setTag(null);
        this.brivadorMaterialBannerText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 2);
        mCallback6 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone opens every block in executeBindings, since 0x4 & 0x7 and 0x4 &
                // 0x6 are both non-zero and 0x4 itself guards the click listeners.
                mDirtyFlags = 0x4L;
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
        // 11 is the only variable id this binding accepts; any other id returns false so the
        // caller knows nothing was set.
        if (11 == variableId) {
            setVm((com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 reaches the button-label and message blocks (0x2 & 0x6 and 0x2 & 0x7) but
            // not the listener block guarded by 0x4; the listeners read mVm only when clicked, so
            // they need no reattaching.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the message LiveData registered in executeBindings; any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTextViewText((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmTextViewText(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> VmTextViewText, int fieldId) {
        // Marking 0x1 makes the next pass refresh only the message text, since 0x1 & 0x7 is
        // non-zero but 0x1 & 0x6 is 0, leaving the button labels alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint("UnsafeOptInUsageError")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock means a change that arrives mid-pass
            // sets a fresh bit for a later pass instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmRightButtonText = null;
        java.lang.String vmTextViewTextGetValue = null;
        com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel vm = mVm;
        java.lang.String vmLeftButtonText = null;
        com.brivador.android.utils.extensions.KtLiveData vmTextViewText = null;

        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {

                if (vm != null) {
                    // read vm.rightButtonText
                    vmRightButtonText = vm.getRightButtonText();
                    // read vm.leftButtonText
                    vmLeftButtonText = vm.getLeftButtonText();
                }
            }


                // Registration runs on every pass; passing null, when there is no model or no
                // LiveData, drops the observer on the previous LiveData so a replaced model no
                // longer marks this binding dirty.
                if (vm != null) {
                    // read vm.textViewText
                    vmTextViewText = vm.getTextViewText();
                }
                updateLiveDataRegistration(0, (com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) vmTextViewText);


                // With no model or no LiveData the message gets null text, which a TextView shows
                // as empty.
                if (vmTextViewText != null) {
                    // read vm.textViewText.getValue()
                    vmTextViewTextGetValue = ((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) vmTextViewText).getValue();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.brivadorMaterialBannerLeftButton.setText(vmLeftButtonText);
            this.brivadorMaterialBannerRightButton.setText(vmRightButtonText);
        }
        // The listeners do not depend on the model, so they are attached only on a full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

            this.brivadorMaterialBannerLeftButton.setOnClickListener(mCallback6);
            this.brivadorMaterialBannerRightButton.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            this.brivadorMaterialBannerText.setText(vmTextViewTextGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.brivador.android.rtb.components.BrivaDorMaterialBannerViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;



        // Case 1 is the left button and case 2 the right; mVm is read at click time, so a model
        // set after binding is used without rebinding, and a null model or null handler makes the
        // click do nothing.
        switch(sourceId) {
            case 1: {
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> vmLeftButtonClickHandler = vm.getLeftButtonClickHandler();
                    if (vmLeftButtonClickHandler != null) {
                        vmLeftButtonClickHandler.invoke(callbackArg_0);
                    }
                }
                break;
            }
            case 2: {
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> vmRightButtonClickHandler = vm.getRightButtonClickHandler();
                    if (vmRightButtonClickHandler != null) {
                        vmRightButtonClickHandler.invoke(callbackArg_0);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.textViewText
        flag 1 (0x2L): vm
        flag 2 (0x4L): null
    flag mapping end*/
}
