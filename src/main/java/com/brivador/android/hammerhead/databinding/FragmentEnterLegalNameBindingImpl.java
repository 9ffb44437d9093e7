/*
 * Binds the legal-name screen to an RFAViewModel in both directions. The view model's firstName
 * and lastName LiveData fill the two edit texts, and text the user types is written back through
 * two inverse listeners. The loading flag disables both fields while true, and the next button
 * calls submitLegalName. Pending work is kept as bits in mDirtyFlags: a LiveData change,
 * setViewModel and invalidateAll each set a bit and request a rebind, and executeBindings later
 * clears the bits and updates only the views whose bits were set. Bits are 0x1 loading, 0x2
 * lastName, 0x4 firstName, 0x8 view model and 0x10 first setup.
 */
package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.requestForAccess.RFAViewModel;
import com.brivador.android.utils.extensions.KtLiveData;

public class FragmentEnterLegalNameBindingImpl extends FragmentEnterLegalNameBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids of views that have no expression to their indexes in the bindings array
        // filled by mapBindings. The root, both edit texts and the button at indexes 0 to 3 are
        // found through tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.legal_name_description, 4);
        sViewsWithIds.put(R.id.legal_name_top_divider, 5);
        sViewsWithIds.put(R.id.legal_name_first_name_layout, 6);
        sViewsWithIds.put(R.id.legal_name_last_name_layout, 7);
    }

    /**
     * Copies the first-name field's text into viewModel.firstName on every edit, and drops the
     * edit if the view model or its LiveData is null. Setting the value triggers
     * onChangeViewModelFirstName and a setText back to the field, which TextViewBindingAdapter
     * skips when the text already matches.
     */
    private InverseBindingListener legalNameFirstNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(legalNameFirstNameEditText);
            RFAViewModel viewModel = mViewModel;
            if (viewModel != null) {
                KtLiveData<String> viewModelFirstName = viewModel.getFirstName();
                if (viewModelFirstName != null) {
                    viewModelFirstName.setValue(textString);
                }
            }
        }
    };
    /**
     * Does the same for the last-name field and viewModel.lastName.
     */
    private InverseBindingListener legalNameLastNameEditTextandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textString = TextViewBindingAdapter.getTextString(legalNameLastNameEditText);
            RFAViewModel viewModel = mViewModel;
            if (viewModel != null) {
                KtLiveData<String> viewModelLastName = viewModel.getLastName();
                if (viewModelLastName != null) {
                    viewModelLastName.setValue(textString);
                }
            }
        }
    };
    // view holders
    @NonNull
    private final ConstraintLayout mboundView0;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with every bit set so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the flags to 0x10.
     */
    private long mDirtyFlags = -1L;

    public FragmentEnterLegalNameBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count for indexes 0 to 7: the root, two fields, the button and the four
        // id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentEnterLegalNameBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields are the observer slots for loading (0), lastName (1) and firstName (2).
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[6]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.view.View) bindings[5]
            );
        this.legalNameFirstNameEditText.setTag(null);
        this.legalNameLastNameEditText.setTag(null);
        this.legalNameNextButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass, which installs the watchers and click listener and reads
        // all three LiveData.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings contains 0x10, so this single bit makes the
                // next pass redo everything.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the id of the viewModel variable. Any other id is refused with false.
        if (9 == variableId) {
            setViewModel((com.brivador.android.rtb.modules.requestForAccess.RFAViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.brivador.android.rtb.modules.requestForAccess.RFAViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is part of masks 0x19, 0x1a and 0x1c. A new view model therefore re-reads all
            // three LiveData and moves each observer slot onto the new model's data.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration. An unknown slot returns
        // false, so no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((KtLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLastName((KtLiveData<String>) object, fieldId);
            case 2 :
                return onChangeViewModelFirstName((KtLiveData<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(KtLiveData<Boolean> ViewModelLoading, int fieldId) {
        // fieldId 0 is what a LiveData change reports. Returning true makes the base class request
        // a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLastName(KtLiveData<String> ViewModelLastName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFirstName(KtLiveData<String> ViewModelFirstName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.requestForAccess.RFAViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean viewModelLoadingGetValueBooleanTrueVMLOADINGGetValueBoolean0 = false;
        KtLiveData<java.lang.String> viewModelLastName = null;
        java.lang.String viewModelLastNameGetValue1 = null;
        java.lang.String viewModelFirstNameGetValue = null;
        KtLiveData<java.lang.Boolean> viewModelLoading = null;
        KtLiveData<java.lang.String> viewModelFirstName = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // Example: only loading changed, so dirtyFlags is 0x1; 0x1 & 0x19 is nonzero, while
            // 0x1 & 0x1a and 0x1 & 0x1c are zero. Only this read and the setEnabled calls run, and
            // the text is untouched.
            if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // Passing null drops the observer in slot 0, as happens when there is no view
                // model.
                updateLiveDataRegistration(0, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.value
                    viewModelLoadingGetValue = viewModelLoading.getValue();
                }

                // read !viewModel.loading.value
                viewModelLoadingGetValueBooleanTrueVMLOADINGGetValueBoolean0 = !androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
            }
            // Mask 0x1a is lastName, view model or setup.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lastName
                        viewModelLastName = viewModel.getLastName();
                    }
                    updateLiveDataRegistration(1, viewModelLastName);


                    if (viewModelLastName != null) {
                        // read viewModel.lastName.value
                        viewModelLastNameGetValue1 = viewModelLastName.getValue();
                    }
            }
            // Mask 0x1c is firstName, view model or setup.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
                    updateLiveDataRegistration(2, viewModelFirstName);


                    if (viewModelFirstName != null) {
                        // read viewModel.firstName.value
                        viewModelFirstNameGetValue = viewModelFirstName.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.legalNameFirstNameEditText.setEnabled(viewModelLoadingGetValueBooleanTrueVMLOADINGGetValueBoolean0);
            this.legalNameLastNameEditText.setEnabled(viewModelLoadingGetValueBooleanTrueVMLOADINGGetValueBoolean0);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.legalNameFirstNameEditText, (java.lang.CharSequence) viewModelFirstNameGetValue);
        }
        // Runs only on invalidateAll. The listeners read mViewModel when they fire, so a new view
        // model needs no reinstall.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.legalNameFirstNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, legalNameFirstNameEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.legalNameLastNameEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, legalNameLastNameEditTextandroidTextAttrChanged);
            this.legalNameNextButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.legalNameLastNameEditText, (java.lang.CharSequence) viewModelLastNameGetValue1);
        }
    }
    // callback functions
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.brivador.android.rtb.modules.requestForAccess.RFAViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local so the null check and the call see the same object.
        // sourceId is not checked; a click with no view model does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.submitLegalName();
        }
    }
}
