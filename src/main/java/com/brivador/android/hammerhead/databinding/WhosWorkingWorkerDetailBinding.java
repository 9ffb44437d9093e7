/*
 * Exposes the fourteen views of the whos_working_worker_detail layout as final fields: text views
 * for totals, job code, username and initials, nested layouts, two image views and two plain
 * indicator views. An instance comes from inflate, which calls inflateInternal with
 * R.layout.whos_working_worker_detail, or from bind on a root already inflated from it. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * take one. The fields are assigned only in the constructor and never reassigned, so holding them
 * across updates of the same item is fine.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.brivador.android.hammerhead.R;

public abstract class WhosWorkingWorkerDetailBinding extends ViewDataBinding {
    /**
     * One of five TextView fields; like the others of that type it is told apart only by name and
     * constructor position.
     */
    @NonNull
    public final TextView whosWorkingListDayTotalText;

    /**
     * One of three LinearLayout fields, alongside whosWorkingListTotalsLayout and
     * whosWorkingListUserInformationLayout.
     */
    @NonNull
    public final LinearLayout whosWorkingListItemLayout;

    @NonNull
    public final TextView whosWorkingListJobcodeText;

    @NonNull
    public final TextView whosWorkingListShiftTotalText;

    @NonNull
    public final LinearLayout whosWorkingListTotalsLayout;

    /**
     * One of two ImageView fields; the other is whosWorkingListUserInformationLayoutGpsMarker.
     */
    @NonNull
    public final ImageView whosWorkingListUserImage;

    /**
     * The only RelativeLayout in the binding, so its constructor slot cannot be confused with
     * another field of the same type.
     */
    @NonNull
    public final RelativeLayout whosWorkingListUserImageLayout;

    @NonNull
    public final LinearLayout whosWorkingListUserInformationLayout;

    @NonNull
    public final ImageView whosWorkingListUserInformationLayoutGpsMarker;

    @NonNull
    public final TextView whosWorkingListUserInitials;

    /**
     * This and whosWorkingListUserOnTheClockIndicator are typed only as View, so either accepts
     * any view and only View methods are available without a cast.
     */
    @NonNull
    public final View whosWorkingListUserOnBreakIndicator;

    @NonNull
    public final View whosWorkingListUserOnTheClockIndicator;

    /**
     * The only ConstraintLayout field; the other containers are LinearLayout or RelativeLayout.
     */
    @NonNull
    public final ConstraintLayout whosWorkingListUsernameLayout;

    @NonNull
    public final TextView whosWorkingListUsernameText;

    /**
     * Arguments must arrive in this alphabetical field order. Several share a type: five TextView,
     * three LinearLayout, two ImageView and two View. Misplacing two arguments of the same type
     * compiles and binds each field to the other's view, so keep any change in step with the
     * caller that supplies them.
     */
    protected WhosWorkingWorkerDetailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView whosWorkingListDayTotalText,
            LinearLayout whosWorkingListItemLayout, TextView whosWorkingListJobcodeText,
            TextView whosWorkingListShiftTotalText, LinearLayout whosWorkingListTotalsLayout,
            ImageView whosWorkingListUserImage, RelativeLayout whosWorkingListUserImageLayout,
            LinearLayout whosWorkingListUserInformationLayout,
            ImageView whosWorkingListUserInformationLayoutGpsMarker,
            TextView whosWorkingListUserInitials, View whosWorkingListUserOnBreakIndicator,
            View whosWorkingListUserOnTheClockIndicator, ConstraintLayout whosWorkingListUsernameLayout,
            TextView whosWorkingListUsernameText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.whosWorkingListDayTotalText = whosWorkingListDayTotalText;
        this.whosWorkingListItemLayout = whosWorkingListItemLayout;
        this.whosWorkingListJobcodeText = whosWorkingListJobcodeText;
        this.whosWorkingListShiftTotalText = whosWorkingListShiftTotalText;
        this.whosWorkingListTotalsLayout = whosWorkingListTotalsLayout;
        this.whosWorkingListUserImage = whosWorkingListUserImage;
        this.whosWorkingListUserImageLayout = whosWorkingListUserImageLayout;
        this.whosWorkingListUserInformationLayout = whosWorkingListUserInformationLayout;
        this.whosWorkingListUserInformationLayoutGpsMarker = whosWorkingListUserInformationLayoutGpsMarker;
        this.whosWorkingListUserInitials = whosWorkingListUserInitials;
        this.whosWorkingListUserOnBreakIndicator = whosWorkingListUserOnBreakIndicator;
        this.whosWorkingListUserOnTheClockIndicator = whosWorkingListUserOnTheClockIndicator;
        this.whosWorkingListUsernameLayout = whosWorkingListUsernameLayout;
        this.whosWorkingListUsernameText = whosWorkingListUsernameText;
    }

    @NonNull
    public static WhosWorkingWorkerDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the view is returned detached, so a parent container such as a
        // list can add it later; true adds it to root during inflation.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WhosWorkingWorkerDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // component is only forwarded to the inflater and may be null.
        return ViewDataBinding.<WhosWorkingWorkerDetailBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail, root, attachToRoot, component);
    }

    @NonNull
    public static WhosWorkingWorkerDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WhosWorkingWorkerDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent; layout params on the layout's root element are not resolved
        // against any container.
        return ViewDataBinding.<WhosWorkingWorkerDetailBinding>inflateInternal(inflater, R.layout.whos_working_worker_detail, null, false, component);
    }

    public static WhosWorkingWorkerDetailBinding bind(@NonNull View view) {
        // view must be the root of a whos_working_worker_detail tree, since the lookup uses that
        // layout id and the result is cast to this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WhosWorkingWorkerDetailBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (WhosWorkingWorkerDetailBinding)bind(component, view, R.layout.whos_working_worker_detail);
    }
}
