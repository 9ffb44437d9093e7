package com.brivador.android.hammerhead.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.BR;
import com.brivador.android.hammerhead.R;

public class FragmentTrackTimeBindingImpl extends FragmentTrackTimeBinding implements com.brivador.android.hammerhead.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clockOutButton, 1);
        sViewsWithIds.put(R.id.clock_out_button_container, 2);
        sViewsWithIds.put(R.id.clockOutButtonLabel, 3);
        sViewsWithIds.put(R.id.switchJobsButton, 4);
        sViewsWithIds.put(R.id.switchJobsButtonLabel, 5);
        sViewsWithIds.put(R.id.switch_jobs_container, 6);
        sViewsWithIds.put(R.id.takeBreakButton, 7);
        sViewsWithIds.put(R.id.take_break_button_container, 8);
        sViewsWithIds.put(R.id.takeBreakButtonLabel, 9);
        sViewsWithIds.put(R.id.track_time_auto_clockin_container, 10);
        sViewsWithIds.put(R.id.track_time_floating_action_button, 11);
        sViewsWithIds.put(R.id.track_time_fragment_clock_in_button, 12);
        sViewsWithIds.put(R.id.track_time_fragment_clock_in_container, 13);
        sViewsWithIds.put(R.id.track_time_fragment_end_break_button, 14);
        sViewsWithIds.put(R.id.trackTimePersistentTransparencyCardFragment, 15);
        sViewsWithIds.put(R.id.trackTimeTabLayout, 16);
        sViewsWithIds.put(R.id.trackTimeViewPager, 17);
        sViewsWithIds.put(R.id.tri_state_button_container, 18);
    }
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;

    public FragmentTrackTimeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentTrackTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.FrameLayout) bindings[10]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[15]
            , (com.brivador.android.rtb.components.CustomTabLayout) bindings[16]
            , (androidx.viewpager2.widget.ViewPager2) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            );
        this.trackTimeLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 4);
        mCallback5 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.brivador.android.hammerhead.generated.callback.OnClickListener(this, 6);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        if (BR.viewModel == variableId) {
            setViewModel((com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelClockState((androidx.lifecycle.LiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState>) object, fieldId);
            case 1 :
                return onChangeViewModelEndBreakButtonStateText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelClockState(androidx.lifecycle.LiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState> ViewModelClockState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEndBreakButtonStateText(androidx.lifecycle.LiveData<java.lang.String> ViewModelEndBreakButtonStateText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel viewModel = mViewModel;
        com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState viewModelClockStateGetValue = null;
        java.lang.String viewModelEndBreakButtonStateTextGetValue = null;
        int clockInVisibility = android.view.View.GONE;
        int onTheClockVisibility = android.view.View.GONE;
        int onBreakVisibility = android.view.View.GONE;
        int takeBreakVisibility = android.view.View.GONE;
        int fabVisibility = android.view.View.GONE;

        if ((dirtyFlags & 0xdL) != 0) {
            // The clock state shows one set of buttons: clock in off the clock, clock out, switch and
            // take break on the clock, end break on a break.
            androidx.lifecycle.LiveData<com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState> viewModelClockState = null;
            if (viewModel != null) {
                viewModelClockState = viewModel.getClockState();
            }
            updateLiveDataRegistration(0, viewModelClockState);
            if (viewModelClockState != null) {
                viewModelClockStateGetValue = viewModelClockState.getValue();
            }
            if (viewModelClockStateGetValue == com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState.OFF_THE_CLOCK) {
                clockInVisibility = android.view.View.VISIBLE;
            }
            if (viewModelClockStateGetValue == com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState.ON_THE_CLOCK) {
                onTheClockVisibility = android.view.View.VISIBLE;
            }
            if (viewModelClockStateGetValue == com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.UserClockState.ON_BREAK) {
                onBreakVisibility = android.view.View.VISIBLE;
            }
            if (viewModel != null && viewModel.getUserCanTakeBreaks()) {
                takeBreakVisibility = android.view.View.VISIBLE;
            }
            if (viewModel != null && viewModel.getCanShowAddTimeSheetFab()) {
                fabVisibility = android.view.View.VISIBLE;
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.lifecycle.LiveData<java.lang.String> viewModelEndBreakButtonStateText = null;
            if (viewModel != null) {
                viewModelEndBreakButtonStateText = viewModel.getEndBreakButtonStateText();
            }
            updateLiveDataRegistration(1, viewModelEndBreakButtonStateText);
            if (viewModelEndBreakButtonStateText != null) {
                viewModelEndBreakButtonStateTextGetValue = viewModelEndBreakButtonStateText.getValue();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            this.trackTimeFragmentClockInContainer.setVisibility(clockInVisibility);
            this.triStateButtonContainer.setVisibility(onTheClockVisibility);
            this.trackTimeFragmentEndBreakButton.setVisibility(onBreakVisibility);
            this.takeBreakButtonContainer.setVisibility(takeBreakVisibility);
            this.trackTimeFloatingActionButton.setVisibility(fabVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trackTimeFragmentEndBreakButton, viewModelEndBreakButtonStateTextGetValue);
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.clockOutButton.setOnClickListener(mCallback2);
            this.switchJobsButton.setOnClickListener(mCallback3);
            this.takeBreakButton.setOnClickListener(mCallback4);
            this.trackTimeFloatingActionButton.setOnClickListener(mCallback6);
            this.trackTimeFragmentClockInButton.setOnClickListener(mCallback1);
            this.trackTimeFragmentEndBreakButton.setOnClickListener(mCallback5);
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        switch(sourceId) {
            case 1: viewModel.clockInButtonPressed(); break;
            case 2: viewModel.clockOutButtonPressed(); break;
            case 3: viewModel.switchJobsButtonPressed(); break;
            case 4: viewModel.takeBreak(); break;
            case 5: viewModel.endBreakButtonPressed(); break;
            case 6: viewModel.getTimesheetActions().createTimesheet(true); break;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.clockState
        flag 1 (0x2L): viewModel.endBreakButtonStateText
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
