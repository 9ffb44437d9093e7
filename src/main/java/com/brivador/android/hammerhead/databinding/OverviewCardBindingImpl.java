/*
 * Binds an OverviewCardViewModel to the overview card views: the card's texts, whether each text
 * row, the tab row and the button row are visible, the loading spinner against the pager, and the
 * primary button's click. Setting the vm, a change in its isLoading LiveData, or invalidateAll
 * each OR a bit into mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits and updates only the views that depend on them. Bit 0x1 marks a loading change, 0x2 a
 * new vm and 0x4 a full refresh. Text and visibility updates run under 0x6, loading updates under
 * 0x7, and the click listener is attached only under 0x4.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivador.android.hammerhead.R;

/**
 * Implements OnClickListener.Listener so the listener built in the constructor, with this binding
 * and source id 1, can send the primary button's clicks back to _internalCallbackOnClick.
 */
public class OverviewCardBindingImpl extends OverviewCardBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null for them.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The divider has an id but no binding expression, so mapBindings finds it by id and
        // stores it in slot 9, which the constructor hands to the base class first.
        sViewsWithIds.put(R.id.overview_card_divider, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Slot 6. While vm.isLoading() holds true it is VISIBLE, and otherwise it is GONE.
     */
    @NonNull
    private final android.widget.ProgressBar loadingProgress;
    /**
     * Slot 7. It is visible only when the primary button title is non-empty, so an empty or null
     * title hides the whole button row.
     */
    @NonNull
    private final android.widget.LinearLayout primaryButtonContainer;
    // listeners
    private final android.view.View.OnClickListener primaryButtonClickListener;

    public OverviewCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the inflated tree into a 10-slot array, indexes 0 to 9, before delegating to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private OverviewCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observed slot used for vm.isLoading(). The
        // casts fix each slot's view type for the base class's view fields.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            , (com.brivador.android.rtb.components.CustomTabLayout) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // Clearing each tag removes the binding marker left from inflation once the view has been
        // found.
        this.overviewCardOverline.setTag(null);
        this.overviewCardSubtitle.setTag(null);
        this.overviewCardTabLayout.setTag(null);
        this.overviewCardTitle.setTag(null);
        this.overviewCardViewPager.setTag(null);
        this.primaryButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingProgress = (android.widget.ProgressBar) bindings[6];
        this.loadingProgress.setTag(null);
        this.primaryButtonContainer = (android.widget.LinearLayout) bindings[7];
        this.primaryButtonContainer.setTag(null);
        // Stores this binding on the root view so that a later bind of the same view can find it.
        setRootTag(root);
        // listeners
        primaryButtonClickListener = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind. The click listener must already exist, because the 0x4
        // pass attaches it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs. Pending 0x1 or 0x2 bits can be dropped because 0x4 alone
            // already makes executeBindings run every branch.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the binding id of the "vm" variable
        if (11 == variableId) {
            // The cast is unchecked, so a value of another type for this id throws
            // ClassCastException.
            setVm((com.brivador.android.components.OverviewCardViewModel) variable);
        }
        else {
            // Unknown ids are reported as not set, and the binding is left unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.brivador.android.components.OverviewCardViewModel Vm) {
        // The field is written before the flag, so the rebind pass that reads mVm sees the new vm.
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 makes executeBindings reread every vm property, not just the loading state.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the isLoading LiveData registered in executeBindings. No other
                // slot is observed, so any other id falls through to false.
                return onChangeVmIsLoading((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmIsLoading(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> VmIsLoading, int fieldId) {
        // 0 is the id for "all properties changed"
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 alone refreshes only the spinner and pager visibility on the next
                    // pass. Returning true asks the base class to rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Other field ids are ignored and do not trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while
            // views are being updated sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence vmTitle = null;
        java.lang.CharSequence vmPrimaryButtonTitle = null;
        java.util.List<java.lang.String> vmTabs = null;
        java.lang.CharSequence vmSubtitle = null;
        java.lang.CharSequence vmOverline = null;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> vmIsLoading = null;
        int vmTitleLength = 0;
        int vmPrimaryButtonTitleLength = 0;
        int vmTabsSize = 0;
        int vmSubtitleLength = 0;
        int vmOverlineLength = 0;
        boolean vmTitleLengthGt0 = false;
        boolean vmPrimaryButtonTitleLengthGt0 = false;
        boolean vmTabsSizeGt1 = false;
        boolean vmSubtitleLengthGt0 = false;
        boolean vmOverlineLengthGt0 = false;
        boolean vmIsLoadingGetValue = false;
        int vmTitleLengthGt0ViewVISIBLEViewGONE = 0;
        int vmPrimaryButtonTitleLengthGt0ViewVISIBLEViewGONE = 0;
        int vmTabsSizeGt1ViewVISIBLEViewGONE = 0;
        int vmSubtitleLengthGt0ViewVISIBLEViewGONE = 0;
        int vmOverlineLengthGt0ViewVISIBLEViewGONE = 0;
        int vmIsLoadingGetValueViewVISIBLEViewGONE = 0;
        int vmIsLoadingGetValueViewINVISIBLEViewVISIBLE = 0;
        // Reading mVm once into a local keeps the whole pass on one vm even if setVm runs
        // meanwhile.
        com.brivador.android.components.OverviewCardViewModel vm = mVm;

        if ((dirtyFlags & 0x7L) != 0) {


            // Texts and counts are reread only for a new vm or a full refresh. A loading change
            // alone skips them.
            if ((dirtyFlags & 0x6L) != 0) {

                // With a null vm every text stays null and every count stays 0, so the text rows,
                // the tab row and the button row all end up GONE.
                if (vm != null) {
                    // read vm.title
                    vmTitle = vm.getTitle();
                    // read vm.primaryButtonTitle
                    vmPrimaryButtonTitle = vm.getPrimaryButtonTitle();
                    // read vm.tabs
                    vmTabs = vm.getTabs();
                    // read vm.subtitle
                    vmSubtitle = vm.getSubtitle();
                    // read vm.overline
                    vmOverline = vm.getOverline();
                }


                if (vmTitle != null) {
                    // read vm.title.length()
                    vmTitleLength = vmTitle.length();
                }
                if (vmPrimaryButtonTitle != null) {
                    // read vm.primaryButtonTitle.length()
                    vmPrimaryButtonTitleLength = vmPrimaryButtonTitle.length();
                }
                // A null tab list counts as size 0.
                if (vmTabs != null) {
                    // read vm.tabs.size()
                    vmTabsSize = vmTabs.size();
                }
                if (vmSubtitle != null) {
                    // read vm.subtitle.length()
                    vmSubtitleLength = vmSubtitle.length();
                }
                if (vmOverline != null) {
                    // read vm.overline.length()
                    vmOverlineLength = vmOverline.length();
                }


                // read vm.title.length() > 0
                vmTitleLengthGt0 = (vmTitleLength) > (0);
                // read vm.primaryButtonTitle.length() > 0
                vmPrimaryButtonTitleLengthGt0 = (vmPrimaryButtonTitleLength) > (0);
                // read vm.tabs.size() > 1
                vmTabsSizeGt1 = (vmTabsSize) > (1);
                // read vm.subtitle.length() > 0
                vmSubtitleLengthGt0 = (vmSubtitleLength) > (0);
                // read vm.overline.length() > 0
                vmOverlineLengthGt0 = (vmOverlineLength) > (0);
            if((dirtyFlags & 0x6L) != 0) {
                if(vmTitleLengthGt0) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(vmPrimaryButtonTitleLengthGt0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(vmTabsSizeGt1) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(vmSubtitleLengthGt0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(vmOverlineLengthGt0) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }


                // read vm.title.length() > 0 ? view.VISIBLE : view.GONE
                vmTitleLengthGt0ViewVISIBLEViewGONE = ((vmTitleLengthGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.primaryButtonTitle.length() > 0 ? view.VISIBLE : view.GONE
                vmPrimaryButtonTitleLengthGt0ViewVISIBLEViewGONE = ((vmPrimaryButtonTitleLengthGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.tabs.size() > 1 ? view.VISIBLE : view.GONE
                vmTabsSizeGt1ViewVISIBLEViewGONE = ((vmTabsSizeGt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.subtitle.length() > 0 ? view.VISIBLE : view.GONE
                vmSubtitleLengthGt0ViewVISIBLEViewGONE = ((vmSubtitleLengthGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.overline.length() > 0 ? view.VISIBLE : view.GONE
                vmOverlineLengthGt0ViewVISIBLEViewGONE = ((vmOverlineLengthGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // isLoading is read on every pass with bit 0x1, 0x2 or 0x4 set, since a new vm brings
            // a different LiveData.
            if (vm != null) {
                // read vm.isLoading()
                vmIsLoading = vm.isLoading();
            }
            // Keeps local field 0 observing the current vm's LiveData so its changes reach
            // onChangeVmIsLoading. When the vm or its LiveData is null, null is passed and nothing
            // is observed in that slot.
            updateLiveDataRegistration(0, vmIsLoading);


            // read androidx.databinding.ViewDataBinding.safeUnbox(vm.isLoading().getValue())
            vmIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoading != null ? vmIsLoading.getValue() : null);
        if((dirtyFlags & 0x7L) != 0) {
            if(vmIsLoadingGetValue) {
                    dirtyFlags |= 0x10040L;
            }
            else {
                    dirtyFlags |= 0x8020L;
            }
        }

                // read vm.isLoading().getValue() ? view.VISIBLE : view.GONE
                vmIsLoadingGetValueViewVISIBLEViewGONE = ((vmIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read vm.isLoading().getValue() ? view.INVISIBLE : view.VISIBLE
                vmIsLoadingGetValueViewINVISIBLEViewVISIBLE = ((vmIsLoadingGetValue) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a value of true shows the spinner and makes the pager INVISIBLE. A value of
            // false, or a null value that safeUnbox turns into false, gives spinner GONE and pager
            // VISIBLE.
            this.loadingProgress.setVisibility(vmIsLoadingGetValueViewVISIBLEViewGONE);
            // INVISIBLE rather than GONE keeps the pager's space in the layout while loading.
            this.overviewCardViewPager.setVisibility(vmIsLoadingGetValueViewINVISIBLEViewVISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Example: a button title of length 0 gives GONE for the container, while a title of
            // length 4 gives VISIBLE.
            this.primaryButtonContainer.setVisibility(vmPrimaryButtonTitleLengthGt0ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overviewCardOverline, vmOverline);
            this.overviewCardOverline.setVisibility(vmOverlineLengthGt0ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overviewCardSubtitle, vmSubtitle);
            this.overviewCardSubtitle.setVisibility(vmSubtitleLengthGt0ViewVISIBLEViewGONE);
            // Example: one tab gives size 1, which is not above 1, so the tab row is GONE. Two
            // tabs show it.
            this.overviewCardTabLayout.setVisibility(vmTabsSizeGt1ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.overviewCardTitle, vmTitle);
            this.overviewCardTitle.setVisibility(vmTitleLengthGt0ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.primaryButton, vmPrimaryButtonTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is attached only on a full refresh. It reads mVm at click time, so a
            // later setVm does not need to attach it again.
            this.primaryButton.setOnClickListener(primaryButtonClickListener);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        com.brivador.android.components.OverviewCardViewModel vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull = false;
        // vm.primaryButtonClickHandler
        kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> vmPrimaryButtonClickHandlerPrimaryButton = null;



        // If there is no vm, or it has no primary button click handler, the click does nothing.
        // The handler's Unit result is ignored.
        vmJavaLangObjectNull = (vm) != (null);
        if (vmJavaLangObjectNull) {


            vmPrimaryButtonClickHandlerPrimaryButton = vm.getPrimaryButtonClickHandler();
            if (vmPrimaryButtonClickHandlerPrimaryButton != null) {
                kotlin.Unit primaryButtonClickHandlerPrimaryButtonResult = vmPrimaryButtonClickHandlerPrimaryButton.invoke(callbackArg_0);
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
