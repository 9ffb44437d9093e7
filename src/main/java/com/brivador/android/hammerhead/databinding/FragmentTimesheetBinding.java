/*
 * Declares the views of the fragment_timesheet layout as final fields and keeps a
 * TimesheetViewModel in mVm for subclasses to bind against. A subclass constructor hands every
 * view to the protected constructor, which stores each one once. setVm is left to the subclass,
 * and getVm reads back whatever was stored. The static inflate and bind overloads build the
 * binding from R.layout.fragment_timesheet. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to a deprecated overload that takes one.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.brivador.android.hammerhead.R;
import com.brivador.android.rtb.modules.timesheetCrud.TimesheetViewModel;

public abstract class FragmentTimesheetBinding extends ViewDataBinding {
    /**
     * The view fields are public and final, so callers reach views through them directly and none
     * can be replaced after construction. Showing a different view means changing the fields and
     * the constructor together.
     */
    @NonNull
    public final AppCompatTextView activityEditRegularTimesheetSaveButton;
    @NonNull
    public final AppCompatImageView appCompatImageView2;
    @NonNull
    public final ConstraintLayout durationConstraintLayout;
    @NonNull
    public final TextView locationHeaderText;
    @NonNull
    public final AppCompatImageView timesheetFragmentActiveImageView;
    @NonNull
    public final ConstraintLayout timesheetFragmentActiveTimesheetLayout;
    @NonNull
    public final AppCompatTextView timesheetFragmentActiveTotal;
    /**
     * Several fields whose names end in Fragment are typed LinearLayout here, so code reading them
     * gets a LinearLayout and only its methods without a cast.
     */
    @NonNull
    public final LinearLayout timesheetFragmentAttachmentsFragment;
    @NonNull
    public final LinearLayout timesheetFragmentCustomFieldsFragment;
    @NonNull
    public final AppCompatTextView timesheetFragmentDurationLabel;
    @NonNull
    public final LinearLayout timesheetFragmentDurationLayout;
    /**
     * Nothing in this class ties this switch's state to mVm; any link between them is set up by
     * the code that uses the binding.
     */
    @NonNull
    public final SwitchCompat timesheetFragmentDurationSwitch;
    @NonNull
    public final AppCompatTextView timesheetFragmentEndLabel;
    @NonNull
    public final LinearLayout timesheetFragmentEndTimeLayout;
    /**
     * This field is typed as a plain View, so only View methods are reachable through it without a
     * cast.
     */
    @NonNull
    public final View timesheetFragmentEndTotalDivider;
    @NonNull
    public final LinearLayout timesheetFragmentJobcodeFragment;
    @NonNull
    public final LinearLayout timesheetFragmentLocationFragment;
    @NonNull
    public final LinearLayout timesheetFragmentLocationFragmentContainer;
    @NonNull
    public final LinearLayout timesheetFragmentNotesFragment;
    @NonNull
    public final ScrollView timesheetFragmentScrollView;
    @NonNull
    public final LinearLayout timesheetFragmentSelectUserFragment;
    @NonNull
    public final LinearLayout timesheetFragmentSignatureFragment;
    @NonNull
    public final AppCompatTextView timesheetFragmentStartLabel;
    @NonNull
    public final AppCompatImageView timesheetFragmentStartTimeImageView;
    @NonNull
    public final LinearLayout timesheetFragmentStartTimeLayout;
    @NonNull
    public final AppCompatTextView timesheetFragmentTimeInDate;
    @NonNull
    public final AppCompatTextView timesheetFragmentTimeInTime;
    @NonNull
    public final AppCompatTextView timesheetFragmentTimeOutDate;
    @NonNull
    public final AppCompatTextView timesheetFragmentTimeOutTime;
    @NonNull
    public final AppCompatTextView timesheetFragmentTotalLabel;
    @NonNull
    public final AppCompatTextView timesheetFragmentTotalTime;
    @NonNull
    public final LinearLayout timesheetFragmentTotalTimeLayout;
    @NonNull
    public final LinearLayout timesheetFragmentTransparencyCardFragment;
    /**
     * This class sets no tabs or selection listeners on the TabLayout; whoever uses the binding
     * has to supply them.
     */
    @NonNull
    public final TabLayout timesheetTimeOrDurationTabLayout;
    @NonNull
    public final LinearLayout viewTimesheetFlagsFragment;
    @Bindable
    protected TimesheetViewModel mVm;

    /**
     * The views arrive positionally after the component, root and local field count. Fourteen
     * parameters are LinearLayout and eleven are AppCompatTextView, so a caller that swaps two of
     * the same type still compiles but wires the wrong view to a field.
     */
    protected FragmentTimesheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                       AppCompatTextView activityEditRegularTimesheetSaveButton,
                                       AppCompatImageView appCompatImageView2, ConstraintLayout durationConstraintLayout,
                                       TextView locationHeaderText, AppCompatImageView timesheetFragmentActiveImageView,
                                       ConstraintLayout timesheetFragmentActiveTimesheetLayout,
                                       AppCompatTextView timesheetFragmentActiveTotal,
                                       LinearLayout timesheetFragmentAttachmentsFragment,
                                       LinearLayout timesheetFragmentCustomFieldsFragment,
                                       AppCompatTextView timesheetFragmentDurationLabel,
                                       LinearLayout timesheetFragmentDurationLayout,
                                       SwitchCompat timesheetFragmentDurationSwitch,
                                       AppCompatTextView timesheetFragmentEndLabel,
                                       LinearLayout timesheetFragmentEndTimeLayout, View timesheetFragmentEndTotalDivider,
                                       LinearLayout timesheetFragmentJobcodeFragment,
                                       LinearLayout timesheetFragmentLocationFragment,
                                       LinearLayout timesheetFragmentLocationFragmentContainer,
                                       LinearLayout timesheetFragmentNotesFragment, ScrollView timesheetFragmentScrollView,
                                       LinearLayout timesheetFragmentSelectUserFragment,
                                       LinearLayout timesheetFragmentSignatureFragment,
                                       AppCompatTextView timesheetFragmentStartLabel,
                                       AppCompatImageView timesheetFragmentStartTimeImageView,
                                       LinearLayout timesheetFragmentStartTimeLayout,
                                       AppCompatTextView timesheetFragmentTimeInDate,
                                       AppCompatTextView timesheetFragmentTimeInTime,
                                       AppCompatTextView timesheetFragmentTimeOutDate,
                                       AppCompatTextView timesheetFragmentTimeOutTime,
                                       AppCompatTextView timesheetFragmentTotalLabel,
                                       AppCompatTextView timesheetFragmentTotalTime,
                                       LinearLayout timesheetFragmentTotalTimeLayout,
                                       LinearLayout timesheetFragmentTransparencyCardFragment,
                                       TabLayout timesheetTimeOrDurationTabLayout,
                                       LinearLayout viewTimesheetFlagsFragment) {
        // _localFieldCount tells ViewDataBinding how many observable fields the concrete binding
        // will track; this class does not use the value itself.
        super(_bindingComponent, _root, _localFieldCount);
        // Assignments follow the parameter order one to one. Adding a view needs a field, a
        // parameter and an assignment here, plus a matching argument from every caller of this
        // constructor.
        this.activityEditRegularTimesheetSaveButton = activityEditRegularTimesheetSaveButton;
        this.appCompatImageView2 = appCompatImageView2;
        this.durationConstraintLayout = durationConstraintLayout;
        this.locationHeaderText = locationHeaderText;
        this.timesheetFragmentActiveImageView = timesheetFragmentActiveImageView;
        this.timesheetFragmentActiveTimesheetLayout = timesheetFragmentActiveTimesheetLayout;
        this.timesheetFragmentActiveTotal = timesheetFragmentActiveTotal;
        this.timesheetFragmentAttachmentsFragment = timesheetFragmentAttachmentsFragment;
        this.timesheetFragmentCustomFieldsFragment = timesheetFragmentCustomFieldsFragment;
        this.timesheetFragmentDurationLabel = timesheetFragmentDurationLabel;
        this.timesheetFragmentDurationLayout = timesheetFragmentDurationLayout;
        this.timesheetFragmentDurationSwitch = timesheetFragmentDurationSwitch;
        this.timesheetFragmentEndLabel = timesheetFragmentEndLabel;
        this.timesheetFragmentEndTimeLayout = timesheetFragmentEndTimeLayout;
        this.timesheetFragmentEndTotalDivider = timesheetFragmentEndTotalDivider;
        this.timesheetFragmentJobcodeFragment = timesheetFragmentJobcodeFragment;
        this.timesheetFragmentLocationFragment = timesheetFragmentLocationFragment;
        this.timesheetFragmentLocationFragmentContainer = timesheetFragmentLocationFragmentContainer;
        this.timesheetFragmentNotesFragment = timesheetFragmentNotesFragment;
        this.timesheetFragmentScrollView = timesheetFragmentScrollView;
        this.timesheetFragmentSelectUserFragment = timesheetFragmentSelectUserFragment;
        this.timesheetFragmentSignatureFragment = timesheetFragmentSignatureFragment;
        this.timesheetFragmentStartLabel = timesheetFragmentStartLabel;
        this.timesheetFragmentStartTimeImageView = timesheetFragmentStartTimeImageView;
        this.timesheetFragmentStartTimeLayout = timesheetFragmentStartTimeLayout;
        this.timesheetFragmentTimeInDate = timesheetFragmentTimeInDate;
        this.timesheetFragmentTimeInTime = timesheetFragmentTimeInTime;
        this.timesheetFragmentTimeOutDate = timesheetFragmentTimeOutDate;
        this.timesheetFragmentTimeOutTime = timesheetFragmentTimeOutTime;
        this.timesheetFragmentTotalLabel = timesheetFragmentTotalLabel;
        this.timesheetFragmentTotalTime = timesheetFragmentTotalTime;
        this.timesheetFragmentTotalTimeLayout = timesheetFragmentTotalTimeLayout;
        this.timesheetFragmentTransparencyCardFragment = timesheetFragmentTransparencyCardFragment;
        this.timesheetTimeOrDurationTabLayout = timesheetTimeOrDurationTabLayout;
        this.viewTimesheetFlagsFragment = viewTimesheetFlagsFragment;
    }

    public abstract void setVm(@Nullable TimesheetViewModel vm);

    @Nullable
    public TimesheetViewModel getVm() {
        return mVm;
    }

    @NonNull
    public static FragmentTimesheetBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is attached to root only when root is non-null and attachToRoot is true,
        // matching how LayoutInflater treats these two arguments.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.fragment_timesheet and returns its binding typed as
        // FragmentTimesheetBinding; the component argument is allowed to be null.
        return ViewDataBinding.<FragmentTimesheetBinding>inflateInternal(inflater, R.layout.fragment_timesheet, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTimesheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTimesheetBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable Object component) {
        // A null parent and false mean the view comes back detached. With no parent,
        // LayoutInflater has no container to derive layout parameters from, so the root element's
        // layout_ attributes are not applied.
        return ViewDataBinding.<FragmentTimesheetBinding>inflateInternal(inflater, R.layout.fragment_timesheet, null, false, component);
    }
    public static FragmentTimesheetBinding bind(@NonNull View view) {
        // This overload is for a view already inflated from this layout, and it uses the default
        // component like the other overloads without a component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTimesheetBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the binding found for the view being the one made for
        // R.layout.fragment_timesheet.
        return (FragmentTimesheetBinding)bind(component, view, R.layout.fragment_timesheet);
    }
}
