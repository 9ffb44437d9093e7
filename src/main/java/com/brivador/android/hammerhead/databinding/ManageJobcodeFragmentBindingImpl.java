/*
 * Binds a job-code editing screen to a JobLocationViewModel. setModel stores the model and sets a
 * dirty bit, changes in observed KtLiveData set their own bits through onFieldChange, and
 * executeBindings later reads the model and writes text, checked, enabled, hint and visibility
 * state into the views, but only for the bits that are set. User edits to the name field, the
 * short code field and the share switch flow the other way, through three inverse listeners that
 * write into the model's LiveData. A tap on the parent-job clear view reaches clearParentJob
 * through mCallback. The 64-bit mDirtyFlags word, guarded by synchronizing on this, is the shared
 * state that links change notification to the rebind pass.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.jobcode.JobLocationViewModel;
import com.brivador.android.utils.DebounceAndThrottleKt;
import com.brivador.android.utils.extensions.KtLiveData;

import kotlin.Unit;

/**
 * Implements the Function0 listener so that the click wrapper held in mCallback can call back into
 * _internalCallbackInvoke with its source id.
 */
public class ManageJobcodeFragmentBindingImpl extends ManageJobcodeFragmentBinding implements com.brivador.android.hammerhead.generated.callback.Function0.Listener {

    /**
     * There are no included layouts, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to their slots in the bindings array,
     * so those views still get typed fields.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each slot given here must stay below the 24 passed to mapBindings in the public
        // constructor, or the bindings array would be too short to hold it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.manangeJobSave, 13);
        sViewsWithIds.put(R.id.manageJobNameBorder, 14);
        sViewsWithIds.put(R.id.manageJobParentChevron, 15);
        sViewsWithIds.put(R.id.manageJobParentJobBorder, 16);
        sViewsWithIds.put(R.id.manageJobAssignedTo, 17);
        sViewsWithIds.put(R.id.manageJobAssignedChevron, 18);
        sViewsWithIds.put(R.id.manangeJobAssignedToClickTarget, 19);
        sViewsWithIds.put(R.id.manageJobAssignedToTextBorder, 20);
        sViewsWithIds.put(R.id.manageJobShortcode, 21);
        sViewsWithIds.put(R.id.manageJobShortcodeBorder, 22);
        sViewsWithIds.put(R.id.manageJobAddLocationFragment, 23);
    }
    /**
     * The root layout, held in slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Click adapter created with source id 1. It forwards each invocation to
     * _internalCallbackInvoke and is attached to the parent clear view during a full rebind.
     */
    private final kotlin.jvm.functions.Function0 mCallback;
    // Inverse Binding Event Handlers
    private InverseBindingListener editJobcodeActivityShareWithQbSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs when the switch's checked state changes and copies the new state into
            // shouldShareWithQB. If the model or its LiveData is null, the change is dropped, and
            // the view and the model disagree until the next rebind.
            boolean checked = editJobcodeActivityShareWithQbSwitch.isChecked();
            JobLocationViewModel Model = mModel;
            if (Model != null) {
                KtLiveData<Boolean> ModelShouldShareWithQB = Model.getShouldShareWithQB();
                if (ModelShouldShareWithQB != null) {
                    // Setting the LiveData notifies its observer, which sets bit 0x4 through
                    // onFieldChange and schedules a pass that writes the same value back into the
                    // switch.
                    ModelShouldShareWithQB.setValue(checked);
                }
            }
        }
    };
    /**
     * Inverse listener for the name input. It is attached as a text watcher on a full rebind and
     * reads mModel when it fires, not when it is attached.
     */
    private InverseBindingListener manageJobNameInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // getTextString turns the input's current text into a String. The edit is then written
            // into jobcodeName, with the same null handling as the switch listener.
            String text = TextViewBindingAdapter.getTextString(manageJobNameInput);
            JobLocationViewModel Model = mModel;
            if (Model != null) {
                KtLiveData<String> ModelJobcodeName = Model.getJobcodeName();
                if (ModelJobcodeName != null) {
                    ModelJobcodeName.setValue(text);
                }
            }
        }
    };
    private InverseBindingListener shortcodeInputandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Same pattern for the short code field, feeding shortCode. That change sets bit
            // 0x200, and the next pass refreshes shortcodeInput.
            String text = TextViewBindingAdapter.getTextString(shortcodeInput);
            JobLocationViewModel Model = mModel;
            if (Model != null) {
                KtLiveData<String> ModelShortCode = Model.getShortCode();
                if (ModelShortCode != null) {
                    ModelShortCode.setValue(text);
                }
            }
        }
    };

    public ManageJobcodeFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Inflation entry point: mapBindings walks the root view and fills a 24-slot array, with
        // indices 0 to 23, using the views found there and the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ManageJobcodeFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 is the number of observable locals this binding tracks, which matches local field
        // ids 0 to 10 in onFieldChange. The array entries follow the order of the base class
        // constructor's view parameters.
        super(bindingComponent, root, 11
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (androidx.fragment.app.FragmentContainerView) bindings[23]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[14]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[16]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[21]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[6]
            , (android.widget.Button) bindings[13]
            , (android.view.View) bindings[12]
            , (android.widget.EditText) bindings[8]
            );
        // Clears the tag on each bound view once mapping has located it, leaving that view's tag
        // null.
        this.editJobcodeActivityShareWithQbDescription.setTag(null);
        this.editJobcodeActivityShareWithQbSwitch.setTag(null);
        this.editJobcodeActivityShareWithQuickbooks.setTag(null);
        this.manageJobAssignedToText.setTag(null);
        this.manageJobName.setTag(null);
        this.manageJobNameInput.setTag(null);
        this.manageJobParentClose.setTag(null);
        this.manageJobParentJob.setTag(null);
        this.manageJobParentJobName.setTag(null);
        this.manangeJobParentJobClickTarget.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qbConnectBorder.setTag(null);
        this.shortcodeInput.setTag(null);
        // Records this binding on the root view so that it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback = new com.brivador.android.hammerhead.generated.callback.Function0(this, 1);
        // Marks every binding dirty and schedules the first pass, which also attaches the view
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is the full-refresh bit. Every model-reading mask in executeBindings
                // contains it, so every view is rewritten, and the block that attaches listeners
                // tests only this bit. The assignment overwrites any pending bits, which is
                // harmless because 0x1000 covers each of them.
                mDirtyFlags = 0x1000L;
        }
        // requestRebind schedules executeBindings for later instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers of dirty bits use, so a change being
        // recorded concurrently is not missed.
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
        // 5 is the model's variable id. For any other id nothing is stored and false is returned,
        // so the caller can tell the variable was not accepted. A value of the wrong type for id 5
        // fails at the cast.
        if (5 == variableId) {
            setModel((com.brivador.android.rtb.modules.jobcode.JobLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.brivador.android.rtb.modules.jobcode.JobLocationViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x800 marks the model itself as changed, and each model-reading mask in
            // executeBindings includes it, so a new model refreshes every view. Listeners are not
            // attached again because 0x1000 stays clear, but they read mModel when they fire and
            // so already reach the new model.
            mDirtyFlags |= 0x800L;
        }
        // Uses the same id 5 that setVariable accepts, so observers of this binding hear that the
        // model property changed before the rebind is requested.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when a LiveData registered through updateLiveDataRegistration changes.
        // localFieldId is the registration index, and each handler maps index n to dirty bit 1 <<
        // n; for example, index 9 (shortCode) maps to 0x200. Returning true tells the caller that
        // a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelHasParentJob((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeModelCanChangeQBSharingState((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeModelShouldShareWithQB((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeModelShouldShareWithQBDescription((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelJobcodeName((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelIsReadOnly((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeModelAssignedToAll((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeModelTwoWaySyncEnabled((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
            case 8 :
                return onChangeModelParentJob((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelShortCode((com.brivador.android.utils.extensions.KtLiveData<java.lang.String>) object, fieldId);
            // Index 10 registers the same isReadOnly getter as index 5. If both hold the same
            // LiveData, one change sets both 0x20 and 0x400.
            case 10 :
                return onChangeModelIsReadOnly1((com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean>) object, fieldId);
        }
        // An index outside 0 to 10 sets no bit and requests no rebind.
        return false;
    }
    /**
     * Each handler acts only for fieldId 0, the change of the whole value. Any other field id
     * leaves the flags alone and returns false.
     */
    private boolean onChangeModelHasParentJob(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelHasParentJob, int fieldId) {
        if (fieldId == 0) {
            // The lock pairs with the snapshot-and-clear in executeBindings, so a bit set during a
            // pass is kept for the next pass.
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x2, which drives only the switch's enabled state.
     */
    private boolean onChangeModelCanChangeQBSharingState(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelCanChangeQBSharingState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShouldShareWithQB(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelShouldShareWithQB, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x8, which drives only the sharing description text.
     */
    private boolean onChangeModelShouldShareWithQBDescription(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelShouldShareWithQBDescription, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelJobcodeName(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelJobcodeName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsReadOnly(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelIsReadOnly, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelAssignedToAll(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelAssignedToAll, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x80, which drives the visibility of the four sharing views.
     */
    private boolean onChangeModelTwoWaySyncEnabled(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelTwoWaySyncEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x100. That bit is part of mask 0x1901, so a parentJob change also re-reads
     * hasParentJob before the displayed parent name is chosen.
     */
    private boolean onChangeModelParentJob(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelParentJob, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShortCode(com.brivador.android.utils.extensions.KtLiveData<java.lang.String> ModelShortCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsReadOnly1(com.brivador.android.utils.extensions.KtLiveData<java.lang.Boolean> ModelIsReadOnly1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each block tests a mask made of its own observable bit plus 0x800 (new model) and 0x1000
     * (full refresh). Blocks with a boolean source add derived bits above 0x1000 to record which
     * branch was taken, and later blocks test those bits to decide whether a dependent value is
     * needed at all.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags here means a change that arrives while this pass runs sets fresh
            // bits and triggers another pass, instead of being lost.
            mDirtyFlags = 0;
        }
        // The model is read once into a local and may be null. In that case every LiveData stays
        // null, registrations are cleared, booleans unbox to false and strings stay null.
        JobLocationViewModel Model = mModel;
        java.lang.String ModelJobText = null;
        java.lang.String parentJobText = null;
        java.lang.String parentJobReadonlyText = null;
        java.lang.String ModelShouldShareWithQBDescriptionValue = null;
        KtLiveData<Boolean> ModelHasParentJob = null;
        boolean ModelHasParentJobValue = false;
        int modelParentCloseVisibility = 0;
        KtLiveData<Boolean> ModelCanChangeQBSharingState = null;
        boolean ModelCanChangeQBSharingStateValue = false;
        KtLiveData<String> ModelShouldShareWithQBDescription = null;
        java.lang.String manageJobAssignedToTextValue = null;
        int jobCodeVisibility = 0;
        java.lang.String ModelJobcodeName = null;
        boolean ModelShouldShareWithQBValue = false;
        boolean modelIsNotReadOnly = false;
        java.lang.String manageJobNameTitle = null;
        KtLiveData<Boolean> ModelShouldShareWithQB = null;
        KtLiveData<String> ModelJobcodeName_ = null;
        KtLiveData<Boolean> ModelIsReadOnly = null;
        KtLiveData<Boolean> ModelAssignedToAll = null;
        KtLiveData<Boolean> ModelTwoWaySyncEnabled = null;
        java.lang.String ModelJobcodeHint = null;
        KtLiveData<String> ModelShortCode_ = null;
        java.lang.String ModelShortCode = null;
        KtLiveData<Boolean> ModelIsReadOnly1 = null;
        boolean ModelIsReadOnly1Value = false;
        int modelTwoWaySyncVisibility = 0;
        KtLiveData<String> ModelParentJob_ = null;
        java.lang.String ModelParentJob = null;

        // 0x1fff covers bits 0 to 12, the only bits set from outside this method. The derived bits
        // are set only further down.
        if ((dirtyFlags & 0x1fffL) != 0) {
            if ((dirtyFlags & 0x1901L) != 0) {
                if (Model != null) {
                    // read model.hasParentJob
                    ModelHasParentJob = Model.getHasParentJob();
                }
                // Registering on every pass moves the observer to whatever LiveData the current
                // model returns, and passing null drops the old observer.
                updateLiveDataRegistration(0, ModelHasParentJob);

                // read model.hasParentJob.getValue()
                ModelHasParentJobValue = ViewDataBinding.safeUnbox(ModelHasParentJob != null ? ModelHasParentJob.getValue() : null);

                // Records the branch: 0x40000 when a parent job exists, so that the parent name is
                // read later, and 0x20000 when it does not.
                if((dirtyFlags & 0x1901L) != 0) {
                    if(ModelHasParentJobValue) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                if ((dirtyFlags & 0x1801L) != 0) {
                    dirtyFlags |= ModelHasParentJobValue ? 0x100000L : 0x80000L;
                }

                // the clear button is hidden while there is no parent job
                if ((dirtyFlags & 0x1801L) != 0 && !ModelHasParentJobValue) {
                    // 8 is View.GONE. A null hasParentJob also unboxes to false and hides the
                    // clear view.
                    modelParentCloseVisibility = 8;
                }
                else {
                    modelParentCloseVisibility = 0;
                }
            }
            // The result feeds only the switch's enabled state; a null value unboxes to false and
            // disables the switch.
            if ((dirtyFlags & 0x1802L) != 0) {
                if (Model != null) {
                    // read model.canChangeQBSharingState
                    ModelCanChangeQBSharingState = Model.getCanChangeQBSharingState();
                }
                updateLiveDataRegistration(1, ModelCanChangeQBSharingState);

                // read model.canChangeQBSharingState.getValue()
                ModelCanChangeQBSharingStateValue = ViewDataBinding.safeUnbox(ModelCanChangeQBSharingState != null ? ModelCanChangeQBSharingState.getValue() : null);
            }
            // The unboxed value becomes the switch's checked state, and null becomes unchecked.
            if ((dirtyFlags & 0x1804L) != 0) {
                if (Model != null) {
                    // read model.shouldShareWithQB
                    ModelShouldShareWithQB = Model.getShouldShareWithQB();
                }
                updateLiveDataRegistration(2, ModelShouldShareWithQB);

                // read model.shouldShareWithQB.getValue()
                ModelShouldShareWithQBValue = ViewDataBinding.safeUnbox(ModelShouldShareWithQB != null ? ModelShouldShareWithQB.getValue() : null);
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                if (Model != null) {
                    // read model.shouldShareWithQBDescription
                    ModelShouldShareWithQBDescription = Model.getShouldShareWithQBDescription();
                }
                updateLiveDataRegistration(3, ModelShouldShareWithQBDescription);


                // Unlike the booleans, strings are passed on as read, so a null value clears the
                // description text.
                if (ModelShouldShareWithQBDescription != null) {
                    // read model.shouldShareWithQBDescription.getValue()
                    ModelShouldShareWithQBDescriptionValue = ModelShouldShareWithQBDescription.getValue();
                }
            }
            if ((dirtyFlags & 0x1810L) != 0) {
                if (Model != null) {
                    // read model.jobcodeName
                    ModelJobcodeName_ = Model.getJobcodeName();
                }
                updateLiveDataRegistration(4, ModelJobcodeName_);


                if (ModelJobcodeName_ != null) {
                    // read model.jobcodeName.getValue()
                    ModelJobcodeName = ModelJobcodeName_.getValue();
                }
            }
            // One read of isReadOnly drives three outputs: the name input's enabled state, the
            // parent-job click target's visibility and the name title. For example, true gives a
            // disabled input, visibility 8 and the read-only title string.
            if ((dirtyFlags & 0x1820L) != 0) {
                if (Model != null) {
                    // read model.isReadOnly
                    ModelIsReadOnly = Model.isReadOnly();
                }
                updateLiveDataRegistration(5, ModelIsReadOnly);

                // read model.isReadOnly.getValue()
                boolean ModelIsReadOnlyValue = ViewDataBinding.safeUnbox(ModelIsReadOnly != null ? ModelIsReadOnly.getValue() : null);

                if((dirtyFlags & 0x1820L) != 0) {
                    if(ModelIsReadOnlyValue) {
                            dirtyFlags |= 0x5000000L;
                    }
                    else {
                            dirtyFlags |= 0x2800000L;
                    }
                }

                    // read !model.isReadOnly.getValue()
                    modelIsNotReadOnly = !ModelIsReadOnlyValue;

                    // read model.isReadOnly.getValue() ? 8 : 0
                    jobCodeVisibility = ((ModelIsReadOnlyValue) ? (8) : (0));

                    // read model.isReadOnly.getValue() ? @string/name_title_readonly : @string/name_title
                    manageJobNameTitle = ModelIsReadOnlyValue
                        ? manageJobName.getResources().getString(R.string.name_title_readonly)
                        : manageJobName.getResources().getString(R.string.name_title);
            }
            // assignedToAll chooses between the everyone and me strings for the assigned-to text,
            // and a null value counts as false and shows me.
            if ((dirtyFlags & 0x1840L) != 0) {
                if (Model != null) {
                    // read model.assignedToAll
                    ModelAssignedToAll = Model.getAssignedToAll();
                }
                updateLiveDataRegistration(6, ModelAssignedToAll);

                // read model.assignedToAll.getValue()
                boolean ModelAssignedToAllValue = ViewDataBinding.safeUnbox(ModelAssignedToAll != null ? ModelAssignedToAll.getValue() : null);

                if((dirtyFlags & 0x1840L) != 0) {
                    if(ModelAssignedToAllValue) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    // read model.assignedToAll.getValue() ? @string/everyone : @string/me
                    manageJobAssignedToTextValue = ModelAssignedToAllValue
                        ? manageJobAssignedToText.getResources().getString(R.string.everyone)
                        : manageJobAssignedToText.getResources().getString(R.string.me);
            }
            // jobcodeHint is read as a plain value and is not observed, so the hint changes only
            // when the model is set or everything is invalidated.
            if ((dirtyFlags & 0x1800L) != 0) {
                if (Model != null) {
                    // read model.jobcodeHint
                    ModelJobcodeHint = Model.getJobcodeHint();
                }
            }
            // An enabled sync gives 0 and shows the four sharing views. A disabled or null value
            // gives 8 and hides them.
            if ((dirtyFlags & 0x1880L) != 0) {
                if (Model != null) {
                    // read model.twoWaySyncEnabled
                    ModelTwoWaySyncEnabled = Model.getTwoWaySyncEnabled();
                }
                updateLiveDataRegistration(7, ModelTwoWaySyncEnabled);

                // read model.twoWaySyncEnabled.getValue()
                boolean ModelTwoWaySyncEnabledValue = ViewDataBinding.safeUnbox(ModelTwoWaySyncEnabled != null ? ModelTwoWaySyncEnabled.getValue() : null);

                if((dirtyFlags & 0x1880L) != 0) {
                    if(ModelTwoWaySyncEnabledValue) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                    // read model.twoWaySyncEnabled.getValue() ? 0 : 8
                    modelTwoWaySyncVisibility = ((ModelTwoWaySyncEnabledValue) ? (0) : (8));
            }
            // Mask 0x1a00 is 0x200 (shortCode) plus the new-model and full-refresh bits.
            if ((dirtyFlags & 0x1a00L) != 0) {
                if (Model != null) {
                    // read model.shortCode
                    ModelShortCode_ = Model.getShortCode();
                }
                updateLiveDataRegistration(9, ModelShortCode_);


                if (ModelShortCode_ != null) {
                    // read model.shortCode.getValue()
                    ModelShortCode = ModelShortCode_.getValue();
                }
            }
            // This second isReadOnly read only chooses the parent-job label: 0x4000 for read-only
            // and 0x2000 otherwise. Both bits are tested after the first batch.
            if ((dirtyFlags & 0x1c00L) != 0) {
                if (Model != null) {
                    // read model.isReadOnly
                    ModelIsReadOnly1 = Model.isReadOnly();
                }
                updateLiveDataRegistration(10, ModelIsReadOnly1);

                // read model.isReadOnly.getValue()
                ModelIsReadOnly1Value = ViewDataBinding.safeUnbox(ModelIsReadOnly1 != null ? ModelIsReadOnly1.getValue() : null);

                if((dirtyFlags & 0x1c00L) != 0) {
                    if(ModelIsReadOnly1Value) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6000L) != 0) {
                // jobText is read only when one of those branch bits is set, and it is not
                // observed, so a change to jobText alone does not refresh the label.
                if (Model != null) {
                    // read model.jobText
                    ModelJobText = Model.getJobText();
                }

                // In the editable case, formats parent_job_name with jobText as its argument.
                if ((dirtyFlags & 0x2000L) != 0) {
                    // read @string/parent_job_name with model.jobText
                    parentJobText = manageJobParentJob.getResources().getString(R.string.parent_job_name, ModelJobText);
                }

                if ((dirtyFlags & 0x4000L) != 0) {
                    // read @string/parent_job_name_readonly with model.jobText
                    parentJobReadonlyText = manageJobParentJob.getResources().getString(R.string.parent_job_name_readonly, ModelJobText);
                }
        }
        // The parent job name is read, and its LiveData registered, only when hasParentJob was
        // true in this pass. Otherwise registration 8 is left as it was.
        if ((dirtyFlags & 0x40000L) != 0) {

                if (Model != null) {
                    // read model.parentJob
                    ModelParentJob_ = Model.getParentJob();
                }
                updateLiveDataRegistration(8, ModelParentJob_);

                if (ModelParentJob_ != null) {
                    // read model.parentJob.getValue()
                    ModelParentJob = ModelParentJob_.getValue();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x1c00L) != 0) {
            // Only the read-only case swaps in the read-only label. In the editable case,
            // parentJobText already holds the text built under 0x2000.
            if (ModelIsReadOnly1Value) {
                parentJobText = parentJobReadonlyText;
            }
        }
        else {
            // Outside mask 0x1c00 the label is not written below, so this null never reaches the
            // view.
            parentJobText = null;
        }
        if ((dirtyFlags & 0x1901L) != 0) {
            // read !model.hasParentJob.getValue() ? @string/none_capatalized : model.parentJob.getValue()
            if (!ModelHasParentJobValue) {
                // Without a parent job, the name shows the none string instead of parentJob, which
                // was not read in that case. With a parent job, the value read under 0x40000 is
                // kept.
                ModelParentJob = manageJobParentJobName.getResources().getString(R.string.none_capatalized);
            }
        }
        else {
            ModelParentJob = null;
        }
        if ((dirtyFlags & 0x1808L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.editJobcodeActivityShareWithQbDescription, ModelShouldShareWithQBDescriptionValue);
        }
        // All four sharing views share one visibility value, so they always appear or disappear
        // together.
        if ((dirtyFlags & 0x1880L) != 0) {
            // api target 1

            this.editJobcodeActivityShareWithQbDescription.setVisibility(modelTwoWaySyncVisibility);
            this.editJobcodeActivityShareWithQbSwitch.setVisibility(modelTwoWaySyncVisibility);
            this.editJobcodeActivityShareWithQuickbooks.setVisibility(modelTwoWaySyncVisibility);
            this.qbConnectBorder.setVisibility(modelTwoWaySyncVisibility);
        }
        if ((dirtyFlags & 0x1804L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setChecked(this.editJobcodeActivityShareWithQbSwitch, ModelShouldShareWithQBValue);
        }
        // Enabled state and checked state come from separate LiveData. The switch can therefore
        // show as checked while the user cannot change it.
        if ((dirtyFlags & 0x1802L) != 0) {
            // api target 1

            this.editJobcodeActivityShareWithQbSwitch.setEnabled(ModelCanChangeQBSharingStateValue);
        }
        // Runs only on a full invalidate. It attaches the inverse listeners to the switch and to
        // both text inputs, and the click wrapper to the parent clear view.
        if ((dirtyFlags & 0x1000L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setListeners(this.editJobcodeActivityShareWithQbSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, editJobcodeActivityShareWithQbSwitchandroidCheckedAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.manageJobNameInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, manageJobNameInputandroidTextAttrChanged);
            // setSafeClickListener receives mCallback, so a tap on the clear view ends in
            // _internalCallbackInvoke with source id 1.
            DebounceAndThrottleKt.setSafeClickListener(this.manageJobParentClose, this.mCallback);
            TextViewBindingAdapter.setTextWatcher(this.shortcodeInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, shortcodeInputandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x1840L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.manageJobAssignedToText, manageJobAssignedToTextValue);
        }
        // Mask 0x1820 is 0x20 (isReadOnly) plus the new-model and full-refresh bits, so the title,
        // input and click target change together.
        if ((dirtyFlags & 0x1820L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.manageJobName, manageJobNameTitle);
            // Read-only disables editing by negation: an isReadOnly value of true gives enabled
            // false.
            this.manageJobNameInput.setEnabled(modelIsNotReadOnly);
            this.manangeJobParentJobClickTarget.setVisibility(jobCodeVisibility);
        }
        if ((dirtyFlags & 0x1800L) != 0) {
            // api target 1

            this.manageJobNameInput.setHint(ModelJobcodeHint);
        }
        // Writes the name into the input. This also runs after the name listener pushes the user's
        // text into the model, because that change sets 0x10.
        if ((dirtyFlags & 0x1810L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.manageJobNameInput, ModelJobcodeName);
        }
        // Uses the visibility computed under mask 0x1801 in the hasParentJob block.
        if ((dirtyFlags & 0x1801L) != 0) {
            // api target 1

            this.manageJobParentClose.setVisibility(modelParentCloseVisibility);
        }
        // Written only under 0x1c00, the same mask that set parentJobText above.
        if ((dirtyFlags & 0x1c00L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.manageJobParentJob, parentJobText);
        }
        if ((dirtyFlags & 0x1901L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.manageJobParentJobName, ModelParentJob);
        }
        // shortCode changes made through the text watcher come back here through bit 0x200.
        if ((dirtyFlags & 0x1a00L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.shortcodeInput, ModelShortCode);
        }
    }
    // callback impls
    @Override
    public final Unit _internalCallbackInvoke(int sourceId) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.brivador.android.rtb.modules.jobcode.JobLocationViewModel Model = mModel;

        // With no model the tap is ignored. Otherwise clearParentJob runs, and any observed
        // LiveData it changes sets the matching bits for the next pass.
        modelJavaLangObjectNull = (Model) != (null);
        if (modelJavaLangObjectNull) {
            Model.clearParentJob();
        }
        return null;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
