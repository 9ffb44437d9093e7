/*
 * Concrete binding for the landing layout. It maps fifteen view slots, wires eight click listeners
 * and keeps the dev-mode card's visibility in step with the view model's LiveData. Each listener
 * is an OnClickListener carrying a source id from 1 to 8 and routes back into
 * _internalCallbackOnClick, which calls the matching fragment or view-model method if that
 * variable is set. State changes set bits in mDirtyFlags: 0x1 for a LiveData change, 0x2 for the
 * fragment, 0x4 for the view model and 0x8 for a full invalidation. executeBindings consumes those
 * bits to decide what to rebind.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public class FragmentLandingBindingImpl extends FragmentLandingBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only views with no expressions are mapped by id, into slots 10 to 14. Slots 0 to 9 are
        // filled without this table, and the constructor clears the tags of those views.
        sViewsWithIds.put(R.id.welcomeMessage, 10);
        sViewsWithIds.put(R.id.rfaQRcodeScanningLayout, 11);
        sViewsWithIds.put(R.id.landingSupportLayout, 12);
        sViewsWithIds.put(R.id.helpText, 13);
        sViewsWithIds.put(R.id.orText, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback37;
    /**
     * Each listener holds this binding and a fixed source id. mCallback30 is id 1 on the worker
     * image, 31 is id 2 on dev-mode exit, 32 is id 3 on dev-mode text, 33 is id 4 on sign-in, 34
     * is id 5 on new-here, 35 is id 6 on the QR-code text, 36 is id 7 on chat support and 37 is id
     * 8 on call support.
     */
    private final android.view.View.OnClickListener mCallback35;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback36;
    private final android.view.View.OnClickListener mCallback34;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback31;

    public FragmentLandingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots: the root, nine tagged views in slots 1 to 9, and five id-mapped views in slots
        // 10 to 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentLandingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed: the view model's displayDevModeIndicator LiveData,
        // registered as local field 0 in executeBindings.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[1]
            );
        // Clears the tags used to locate these views while mapping so they no longer carry layout
        // markers.
        this.callSupportText.setTag(null);
        this.chatSupportText.setTag(null);
        this.landingPageDevModeExit.setTag(null);
        this.landingPageDevModeLayout.setTag(null);
        this.landingPageDevModeText.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.newHere.setTag(null);
        this.rfaQrCodeText.setTag(null);
        this.signIn.setTag(null);
        this.workerImage.setTag(null);
        // Stores this binding on the root view so bind calls on that view can retrieve it.
        setRootTag(root);
        // listeners
        mCallback37 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 8);
        // The source ids passed here are the case labels that _internalCallbackOnClick switches
        // on.
        mCallback35 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 6);
        mCallback33 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 4);
        mCallback30 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        mCallback36 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 7);
        mCallback34 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 5);
        mCallback32 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 3);
        mCallback31 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 2);
        // Runs after every listener field is assigned, because the pass it schedules attaches
        // those listeners to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation sets only 0x8. Because 0x8 is part of the 0xd mask, it still
                // triggers both the listener setup and the visibility evaluation.
                mDirtyFlags = 0x8L;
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
            // 3 and 9 are the property ids for fragment and viewModel, the same ids the setters
            // pass to notifyPropertyChanged; any other id returns false.
            if (3 == variableId) {
                setFragment((com.brivador.android.rtb.modules.landing.LandingFragment) variable);
            }
            else if (9 == variableId) {
                setViewModel((com.brivador.android.rtb.modules.landing.LandingFragmentViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setFragment(@Nullable com.brivador.android.rtb.modules.landing.LandingFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // 0x2 is outside both masks tested in executeBindings, so a new fragment causes no
            // view update; clicks read mFragment when they fire.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.landing.LandingFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is inside the 0xd mask, so the next pass re-reads displayDevModeIndicator from
            // the new view model and re-registers the observer.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData registered by updateLiveDataRegistration(0, ...);
                // no other local field exists.
                return onChangeViewModelDisplayDevModeIndicator((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDisplayDevModeIndicator(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ViewModelDisplayDevModeIndicator, int fieldId) {
        // Only fieldId 0 marks the binding dirty; any other id is reported as unhandled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The bits are copied and cleared under the lock, so a change arriving during this
            // pass sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;
        com.brivador.android.rtb.modules.landing.LandingFragmentViewModel viewModel = mViewModel;
        int viewModelDisplayDevMode = 0;
        boolean viewModelDisplayDevModeIndicatorBoolean = false;
        com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> viewModelDisplayDevModeIndicator = null;

        // 0xd is 0x1 | 0x4 | 0x8, so visibility is recomputed on a LiveData change, a new view
        // model or a full invalidation, but not on a new fragment.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.displayDevModeIndicator
                    viewModelDisplayDevModeIndicator = viewModel.getDisplayDevModeIndicator();
                }
                // Runs even when the view model is null; passing null drops any earlier LiveData
                // registration, so an old view model's LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelDisplayDevModeIndicator);


                // With no LiveData the indicator stays false. For example, a null view model
                // leaves the dev-mode card INVISIBLE.
                if (viewModelDisplayDevModeIndicator != null) {
                    // read viewModel.displayDevModeIndicator.getValue()
                    viewModelDisplayDevModeIndicatorBoolean = java.lang.Boolean.TRUE.equals(viewModelDisplayDevModeIndicator.getValue());
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelDisplayDevModeIndicatorBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.displayDevModeIndicator.getValue() ? View.VISIBLE : View.INVISIBLE
                viewModelDisplayDevMode = ((viewModelDisplayDevModeIndicatorBoolean) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Listeners never change after construction, so they are attached only on a full
        // invalidation (0x8), not on every variable or LiveData change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.callSupportText.setOnClickListener(mCallback37);
            this.chatSupportText.setOnClickListener(mCallback36);
            this.landingPageDevModeExit.setOnClickListener(mCallback31);
            this.landingPageDevModeText.setOnClickListener(mCallback32);
            this.newHere.setOnClickListener(mCallback34);
            this.rfaQrCodeText.setOnClickListener(mCallback35);
            this.signIn.setOnClickListener(mCallback33);
            this.workerImage.setOnClickListener(mCallback30);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // INVISIBLE hides the card but keeps its space in the layout; VISIBLE is used only
            // when the indicator is true.
            this.landingPageDevModeLayout.setVisibility(viewModelDisplayDevMode);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each branch copies the variable into a local before the null check, so a concurrent
        // setter cannot null it between the check and the call; a null target makes the click do
        // nothing.
        switch(sourceId) {
            // Call-support text: asks the fragment to handle the call action.
            case 8: {
                // localize variables for thread safety
                // fragment
                com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;
                boolean fragmentCallSupportClickHandlerJavaLangObjectNull = false;



                fragmentCallSupportClickHandlerJavaLangObjectNull = (fragment) != (null);
                if (fragmentCallSupportClickHandlerJavaLangObjectNull) {


                    fragment.callSupportClickHandler();
                }
                break;
            }
            // QR-code text: starts a scan through the fragment.
            case 6: {
                // localize variables for thread safety
                // fragment
                com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;
                boolean fragmentStartQRCodeScanLandingFragmentViewModelJavaLangObjectNull = false;



                fragmentStartQRCodeScanLandingFragmentViewModelJavaLangObjectNull = (fragment) != (null);
                if (fragmentStartQRCodeScanLandingFragmentViewModelJavaLangObjectNull) {


                    // Passes LANDING_FRAGMENT so the fragment knows the scan was started from this
                    // screen's text link.
                    fragment.startQRCodeScan(com.brivador.android.rtb.modules.landing.LandingFragment.QRCodeScanSource.LANDING_FRAGMENT);
                }
                break;
            }
            // Sign-in button: delegates to the fragment's regular sign-in handler.
            case 4: {
                // localize variables for thread safety
                // fragment
                com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;
                boolean fragmentRegularSignInClickHandlerJavaLangObjectNull = false;



                fragmentRegularSignInClickHandlerJavaLangObjectNull = (fragment) != (null);
                if (fragmentRegularSignInClickHandlerJavaLangObjectNull) {


                    fragment.regularSignInClickHandler();
                }
                break;
            }
            // Worker image: reports the tap to the view model rather than the fragment.
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.brivador.android.rtb.modules.landing.LandingFragmentViewModel viewModel = mViewModel;






                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // The view model handles the tap; it is the same object whose
                    // displayDevModeIndicator drives the dev-mode card.
                    viewModel.workerLogoTapped();
                }
                break;
            }
            // Chat-support text: delegates to the fragment's chat handler.
            case 7: {
                // localize variables for thread safety
                // fragment
                com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;
                boolean fragmentChatSupportClickHandlerJavaLangObjectNull = false;



                fragmentChatSupportClickHandlerJavaLangObjectNull = (fragment) != (null);
                if (fragmentChatSupportClickHandlerJavaLangObjectNull) {


                    fragment.chatSupportClickHandler();
                }
                break;
            }
            // New-here button: delegates to the fragment.
            case 5: {
                // localize variables for thread safety
                boolean fragmentNewHereClickHandlerJavaLangObjectNull = false;
                // fragment
                com.brivador.android.rtb.modules.landing.LandingFragment fragment = mFragment;



                fragmentNewHereClickHandlerJavaLangObjectNull = (fragment) != (null);
                if (fragmentNewHereClickHandlerJavaLangObjectNull) {


                    fragment.newHereClickHandler();
                }
                break;
            }
            // Dev-mode exit icon: asks the view model to cancel dev mode.
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.brivador.android.rtb.modules.landing.LandingFragmentViewModel viewModel = mViewModel;






                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // Any resulting change to displayDevModeIndicator reaches this binding through
                    // the LiveData observer as local field 0, and the next pass recomputes the
                    // card's visibility.
                    viewModel.cancelDevMode();
                }
                break;
            }
            // Dev-mode text: asks the view model to show the dev tools menu.
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.brivador.android.rtb.modules.landing.LandingFragmentViewModel viewModel = mViewModel;






                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.showDevToolsMenu();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
