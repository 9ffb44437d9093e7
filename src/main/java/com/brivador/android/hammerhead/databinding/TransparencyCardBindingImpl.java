/*
 * Fills the transparency card from its model: each rebind copies the title, description and two
 * action labels into their views and hides any of those views whose text is null or empty. The
 * button holder is hidden only when both labels are empty. Nothing is observed, so the card
 * changes only when setVm or invalidateAll marks a bit in mDirtyFlags and a rebind runs.
 * executeBindings takes and clears that mask and acts on bits 0x1 and 0x2. Clicks on the two
 * action views go through two callback objects into _internalCallbackOnClick, which runs the
 * model's matching no-argument handler.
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

public class TransparencyCardBindingImpl extends TransparencyCardBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the icon, which no expression touches, is located by its id, into slot 6 of the
        // bindings array.
        sViewsWithIds.put(R.id.transparencyCardIcon, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // view listeners
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback9;

    public TransparencyCardBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the bindings array size: root at 0, title 1, description 2, button holder 3,
        // primary and secondary actions 4 and 5, icon 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    @SuppressLint({"unchecked", "StringFormatMatches"})
    private TransparencyCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 matches onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // The root ConstraintLayout is kept only to clear its tag; no expression writes to it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.transparencyCardButtonHolder.setTag(null);
        this.transparencyCardDescription.setTag(null);
        this.transparencyCardPrimaryAction.setTag(null);
        this.transparencyCardSecondaryAction.setTag(null);
        this.transparencyCardTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 1);
        mCallback9 = new OnClickListener(this, 2);
        // Marks the first full bind, so listeners and visibilities are set even if setVm is never
        // called; with no model every bound view ends up GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 covers both blocks: 0x2 & 0x3 is non-zero, so texts and visibilities are
                // recomputed, and 0x2 itself attaches the click listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a full invalidation that only reattaches
            // listeners.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the only variable id accepted; any other id returns false and leaves mVm
        // unchanged.
        if (11 == variableId) {
            setVm((com.brivador.android.rtb.components.card.TransparencyCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.brivador.android.rtb.components.card.TransparencyCardViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x1 reaches the text and visibility block (0x1 & 0x3) but not the listener block
            // guarded by 0x2; the listeners read mVm at click time, so they need no reattaching.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No LiveData or observable field is registered, so no field change ever marks this
        // binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is read and cleared under the lock, so a setVm arriving mid-pass sets a
            // fresh bit for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmSecondaryActionText = null;
        java.lang.String vmPrimaryActionText = null;
        boolean vmSecondaryActionTextEmpty = false;
        boolean vmPrimaryActionTextEmpty = false;
        com.brivador.android.rtb.components.card.TransparencyCardViewModel vm = mVm;
        int vmSecondaryActionTextEmptyViewGONEViewVISIBLE = 0;
        int vmPrimaryActionTextEmptyViewGONEViewVISIBLE = 0;
        java.lang.String vmTitle = null;
        boolean vmTitleEmpty = false;
        int vmTitleEmptyViewGONEViewVISIBLE = 0;
        boolean vmDescriptionEmpty = false;
        java.lang.String vmDescriptionString = null;
        int vmDescriptionEmptyViewGONEViewVISIBLE = 0;
        boolean vmPrimaryActionTextEmptyAndVmSecondaryActionTextEmptyJavaLangObjectNull = false;
        int buttonsSectionVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves all four strings null; TextUtils.isEmpty treats null and ""
                // alike, so each of them counts as empty below.
                if (vm != null) {
                    // read vm.title
                    vmTitle = vm.getTitle();
                    // read vm.description
                    vmDescriptionString = vm.getDescription();
                    // read vm.secondaryActionText
                    vmSecondaryActionText = vm.getSecondaryActionText();
                    // read vm.primaryActionText
                    vmPrimaryActionText = vm.getPrimaryActionText();
                }


                // read vm.title.empty
                vmTitleEmpty = android.text.TextUtils.isEmpty(vmTitle);
                // read vm.description.empty
                vmDescriptionEmpty = android.text.TextUtils.isEmpty(vmDescriptionString);
                // read vm.secondaryActionText.empty
                vmSecondaryActionTextEmpty = android.text.TextUtils.isEmpty(vmSecondaryActionText);
                // read vm.primaryActionText.empty
                vmPrimaryActionTextEmpty = android.text.TextUtils.isEmpty(vmPrimaryActionText);
            if((dirtyFlags & 0x3L) != 0) {
                if(vmTitleEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmDescriptionEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmSecondaryActionTextEmpty) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(vmPrimaryActionTextEmpty) {
                        dirtyFlags |= 0x2080L;
                }
                else {
                        dirtyFlags |= 0x1040L;
                }
            }


                // read vm.title.empty ? View.GONE : View.VISIBLE
                vmTitleEmptyViewGONEViewVISIBLE = ((vmTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read vm.description.empty ? View.GONE : View.VISIBLE
                vmDescriptionEmptyViewGONEViewVISIBLE = ((vmDescriptionEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read vm.secondaryActionText.empty ? View.GONE : View.VISIBLE
                vmSecondaryActionTextEmptyViewGONEViewVISIBLE = ((vmSecondaryActionTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read vm.primaryActionText.empty ? View.GONE : View.VISIBLE
                vmPrimaryActionTextEmptyViewGONEViewVISIBLE = ((vmPrimaryActionTextEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Example: primary "" and secondary "Learn more" give primaryEmpty true and secondaryEmpty
        // false, so the AND is false and the holder stays VISIBLE while only the primary action is
        // GONE.
        if ((dirtyFlags & 0x3L) != 0) {



                // read vm.primaryActionText.empty & vm.secondaryActionText.empty
                vmPrimaryActionTextEmptyAndVmSecondaryActionTextEmptyJavaLangObjectNull = ((vmPrimaryActionTextEmpty) && (vmSecondaryActionTextEmpty));


            if((dirtyFlags & 0x3L) != 0) {
                if(vmPrimaryActionTextEmptyAndVmSecondaryActionTextEmptyJavaLangObjectNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // the button holder is hidden only when both actions have no text
                buttonsSectionVisibility = ((vmPrimaryActionTextEmptyAndVmSecondaryActionTextEmptyJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.transparencyCardButtonHolder.setVisibility(buttonsSectionVisibility);
            // TextViewBindingAdapter.setText returns early when the new text matches the current
            // one, so an unchanged label does not reset the view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transparencyCardDescription, vmDescriptionString);
            this.transparencyCardDescription.setVisibility(vmDescriptionEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transparencyCardPrimaryAction, vmPrimaryActionText);
            this.transparencyCardPrimaryAction.setVisibility(vmPrimaryActionTextEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transparencyCardSecondaryAction, vmSecondaryActionText);
            this.transparencyCardSecondaryAction.setVisibility(vmSecondaryActionTextEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.transparencyCardTitle, vmTitle);
            this.transparencyCardTitle.setVisibility(vmTitleEmptyViewGONEViewVISIBLE);
        }
        // Listeners do not depend on the model, so they are attached only on a full invalidation,
        // not on every setVm.
        if ((dirtyFlags & 0x2L) != 0) {

            this.transparencyCardPrimaryAction.setOnClickListener(mCallback8);
            this.transparencyCardSecondaryAction.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.brivador.android.rtb.components.card.TransparencyCardViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm.getPrimaryActionClick()
        kotlin.jvm.functions.Function0<kotlin.Unit> vmPrimaryActionClick = null;



        // Case 1 is the primary action and case 2 the secondary. mVm and its handler are read at
        // click time, and a null model or null handler makes the click do nothing. The clicked
        // View is not passed on, since the handlers take no arguments.
        switch(sourceId) {
            case 1: {
                vmJavaLangObjectNull = (vm) != (null);
                if (vmJavaLangObjectNull) {


                    vmPrimaryActionClick = vm.getPrimaryActionClick();

                    boolean vmPrimaryActionClickJavaLangObjectNull = false;

                    vmPrimaryActionClickJavaLangObjectNull = (vmPrimaryActionClick) != (null);
                    if (vmPrimaryActionClickJavaLangObjectNull) {


                        vmPrimaryActionClick.invoke();
                    }
                }
                break;
            }
            case 2: {
                // vm != null
                boolean vmJavaLangObjectNull1 = false;
                // vm.getSecondaryActionClick()
                kotlin.jvm.functions.Function0<kotlin.Unit> vmSecondaryActionClick = null;


                vmJavaLangObjectNull1 = (vm) != (null);
                if (vmJavaLangObjectNull1) {


                    vmSecondaryActionClick = vm.getSecondaryActionClick();

                    boolean vmSecondaryActionClickJavaLangObjectNull = false;

                    vmSecondaryActionClickJavaLangObjectNull = (vmSecondaryActionClick) != (null);
                    if (vmSecondaryActionClickJavaLangObjectNull) {


                        vmSecondaryActionClick.invoke();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
