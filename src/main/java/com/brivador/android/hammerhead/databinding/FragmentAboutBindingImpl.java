package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivador.android.hammerhead.R;
import com.brivador.android.hammerhead.generated.callback.OnClickListener;
import com.brivador.android.rtb.modules.settings.about.AboutViewModel;
import com.brivador.android.utils.extensions.KtLiveData;

public class FragmentAboutBindingImpl extends FragmentAboutBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // The logo and the dev-mode layout have no bindings and are found by id at slots 7 and 8;
        // the other slots, 0 to 6, come from tagged views.
        sViewsWithIds.put(R.id.aboutFragmentBrivaDorLogo, 7);
        sViewsWithIds.put(R.id.aboutDevModeLayout, 8);
    }
    // views
    private final ConstraintLayout mboundView0;
    private final CardView mboundView4;
    private final AppCompatImageView mboundView5;
    private final AppCompatTextView mboundView6;
    // listeners
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback22;

    public FragmentAboutBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed-field slots, one for each LiveData registered in
        // executeBindings.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[8]
            , (TextView) bindings[2]
            , (ImageView) bindings[7]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        this.aboutFragmentCopyrightInfo.setTag(null);
        this.aboutFragmentVersion.setTag(null);
        this.aboutOpenSourceLibraries.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (CardView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (AppCompatImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (AppCompatTextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // listeners
        mCallback25 = new OnClickListener(this, 4);
        mCallback23 = new OnClickListener(this, 2);
        mCallback24 = new OnClickListener(this, 3);
        mCallback22 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x10 is set, yet every mask below includes it, so a full invalidation
                // rewrites all texts, the visibility and the click listeners.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 9 is the binding id of viewModel
        if (9 == variableId) {
            setViewModel((AboutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(AboutViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, and fieldId 0 is the
     * whole-value change that a LiveData observer reports; returning true tells the base class a
     * rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVersionText((KtLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelDisplayDevModeIndicator((KtLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelCopyrightText((KtLiveData) object, fieldId);
            default :
                return false;
        }
    }
    private boolean onChangeViewModelVersionText(KtLiveData<String> viewModelVersionText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDisplayDevModeIndicator(KtLiveData<Boolean> viewModelDisplayDevModeIndicator, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCopyrightText(KtLiveData<String> viewModelCopyrightText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AboutViewModel viewModel = this.mViewModel;
        String versionTextValue;
        int devModeVisibility;
        String copyrightTextValue;
        // 0x1f covers every input bit. If none are set, all values keep their defaults, and none
        // of them is written, because each write below checks its own mask.
        if ((dirtyFlags & 0x1fL) != 0L) {
            // Mask 0x19 is the version bit plus the view-model and full-invalidation bits, so a
            // new view model or an invalidation also re-reads the version LiveData.
            if ((dirtyFlags & 0x19L) != 0L) {
                KtLiveData<String> versionText;
                if (viewModel != null) {
                    versionText = viewModel.getVersionText();
                } else {
                    versionText = null;
                }
                // Re-registers slot 0 to the LiveData of the current view model, dropping any
                // observer on a previous one; with a null view model the slot is cleared and the
                // text becomes null.
                updateLiveDataRegistration(0, versionText);
                if (versionText != null) {
                    versionTextValue = versionText.getValue();
                } else {
                    versionTextValue = null;
                }
            } else {
                versionTextValue = null;
            }
            long devModeDirty = dirtyFlags & 0x1aL;
            if (devModeDirty != 0L) {
                KtLiveData<Boolean> displayDevModeIndicator;
                if (viewModel != null) {
                    displayDevModeIndicator = viewModel.getDisplayDevModeIndicator();
                } else {
                    displayDevModeIndicator = null;
                }
                updateLiveDataRegistration(1, displayDevModeIndicator);
                // A null view model, LiveData or value unboxes to false, so the card defaults to
                // INVISIBLE.
                boolean displayDevMode = ViewDataBinding.safeUnbox(displayDevModeIndicator != null
                        ? displayDevModeIndicator.getValue() : null);
                if (devModeDirty != 0L) {
                    dirtyFlags |= displayDevMode ? 0x40L : 0x20L;
                }
                // the dev mode card is INVISIBLE unless dev mode is shown
                if (!displayDevMode) {
                    devModeVisibility = 4;
                } else {
                    devModeVisibility = 0;
                }
            } else {
                devModeVisibility = 0;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                KtLiveData<String> copyrightText;
                if (viewModel != null) {
                    copyrightText = viewModel.getCopyrightText();
                } else {
                    copyrightText = null;
                }
                updateLiveDataRegistration(2, copyrightText);
                if (copyrightText != null) {
                    copyrightTextValue = copyrightText.getValue();
                } else {
                    copyrightTextValue = null;
                }
            } else {
                copyrightTextValue = null;
            }
        } else {
            versionTextValue = null;
            devModeVisibility = 0;
            copyrightTextValue = null;
        }
        if ((dirtyFlags & 0x1cL) != 0L) {
            TextViewBindingAdapter.setText(this.aboutFragmentCopyrightInfo, copyrightTextValue);
        }
        // Listeners are attached only on full invalidation; they need no reattaching on data
        // changes because they read mViewModel at click time.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.aboutFragmentVersion.setOnClickListener(mCallback22);
            this.aboutOpenSourceLibraries.setOnClickListener(mCallback23);
            this.mboundView5.setOnClickListener(mCallback24);
            this.mboundView6.setOnClickListener(mCallback25);
        }
        if ((dirtyFlags & 0x19L) != 0L) {
            TextViewBindingAdapter.setText(this.aboutFragmentVersion, versionTextValue);
        }
        if ((dirtyFlags & 0x1aL) != 0L) {
            this.mboundView4.setVisibility(devModeVisibility);
        }
    }

    /**
     * Reads mViewModel when the click happens, so a click before a view model is set, or after it
     * is set to null, does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        AboutViewModel viewModel = this.mViewModel;
        switch (sourceId) {
            case 1: {
                if (viewModel != null) {
                    viewModel.increaseDevModeCounter();
                }
                break;
            }
            case 2: {
                if (viewModel != null) {
                    viewModel.showOpenSourceLibraries();
                }
                break;
            }
            case 3: {
                if (viewModel != null) {
                    viewModel.exitDevMode();
                }
                break;
            }
            case 4: {
                if (viewModel != null) {
                    viewModel.showDevToolsMenu();
                }
                break;
            }
        }
    }
}
