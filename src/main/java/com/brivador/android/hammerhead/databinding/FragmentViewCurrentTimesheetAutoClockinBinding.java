/*
 * Holds ten views of the fragment_view_current_timesheet_auto_clockin layout, among them a Google
 * Maps MapView inside a CardView, two buttons, two text views, an image and a MotionLayout. Static
 * factories inflate that layout or bind a view already inflated from it. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated ones, which call into
 * ViewDataBinding with this layout's id. No variables or observers are declared in this class.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class FragmentViewCurrentTimesheetAutoClockinBinding extends ViewDataBinding {
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout autoClockinArrived;
    @NonNull
    public final androidx.cardview.widget.CardView autoClockinJobsiteMapContainer;
    @NonNull
    public final android.widget.Button autoClockinJobsiteToArriveAt;
    @NonNull
    public final android.widget.TextView autoClockinNotOnJobsiteDescription;
    /**
     * This field only references the MapView; nothing in this class forwards lifecycle calls to
     * it, which a MapView needs from whoever shows it.
     */
    @NonNull
    public final com.google.android.gms.maps.MapView autoClockinNotOnJobsiteMap;
    @NonNull
    public final android.view.View autoClockinNotOnJobsiteMapDivider;
    @NonNull
    public final android.widget.ImageView autoClockinNotOnJobsiteSuccessImage;
    @NonNull
    public final android.widget.TextView autoClockinNotOnJobsiteSuccessText;
    @NonNull
    public final android.widget.Button cancelClockin;
    @NonNull
    public final androidx.constraintlayout.motion.widget.MotionLayout locoationNoOnJobsiteLayout;

    /**
     * Copies the views into the final fields in parameter order; two Buttons and two TextViews
     * share types, so swapped arguments would still compile and bind the wrong views.
     */
    protected FragmentViewCurrentTimesheetAutoClockinBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout autoClockinArrived
        , androidx.cardview.widget.CardView autoClockinJobsiteMapContainer
        , android.widget.Button autoClockinJobsiteToArriveAt
        , android.widget.TextView autoClockinNotOnJobsiteDescription
        , com.google.android.gms.maps.MapView autoClockinNotOnJobsiteMap
        , android.view.View autoClockinNotOnJobsiteMapDivider
        , android.widget.ImageView autoClockinNotOnJobsiteSuccessImage
        , android.widget.TextView autoClockinNotOnJobsiteSuccessText
        , android.widget.Button cancelClockin
        , androidx.constraintlayout.motion.widget.MotionLayout locoationNoOnJobsiteLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.autoClockinArrived = autoClockinArrived;
        this.autoClockinJobsiteMapContainer = autoClockinJobsiteMapContainer;
        this.autoClockinJobsiteToArriveAt = autoClockinJobsiteToArriveAt;
        this.autoClockinNotOnJobsiteDescription = autoClockinNotOnJobsiteDescription;
        this.autoClockinNotOnJobsiteMap = autoClockinNotOnJobsiteMap;
        this.autoClockinNotOnJobsiteMapDivider = autoClockinNotOnJobsiteMapDivider;
        this.autoClockinNotOnJobsiteSuccessImage = autoClockinNotOnJobsiteSuccessImage;
        this.autoClockinNotOnJobsiteSuccessText = autoClockinNotOnJobsiteSuccessText;
        this.cancelClockin = cancelClockin;
        this.locoationNoOnJobsiteLayout = locoationNoOnJobsiteLayout;
    }

    /**
     * Inflates under root, adding the view only when attachToRoot is true, and uses the default
     * binding component.
     */
    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Resolves through R.layout.fragment_view_current_timesheet_auto_clockin, so the result is
        // the binding that the data-binding mapper registers for that layout id.
        return ViewDataBinding.<FragmentViewCurrentTimesheetAutoClockinBinding>inflateInternal(inflater, R.layout.fragment_view_current_timesheet_auto_clockin, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller adds the returned root view
        // itself.
        return ViewDataBinding.<FragmentViewCurrentTimesheetAutoClockinBinding>inflateInternal(inflater, R.layout.fragment_view_current_timesheet_auto_clockin, null, false, component);
    }

    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentViewCurrentTimesheetAutoClockinBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding for a view already inflated from this layout and casts the result to
        // this type.
        return (FragmentViewCurrentTimesheetAutoClockinBinding)bind(component, view, R.layout.fragment_view_current_timesheet_auto_clockin);
    }
}
