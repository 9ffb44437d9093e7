/*
 * Gives typed access to the eleven views of the week_summary_team_view_fragment layout: a bar
 * chart, a spinner, two recycler views, three linear layouts, three text views and a progress bar.
 * An instance comes from inflate, which calls inflateInternal with the layout id, or from bind on
 * an existing root. Both paths go through the library, which builds the concrete subclass below,
 * and that subclass maps the views by id and passes them to the constructor here. Short overloads
 * add DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones taking a
 * component.
 */
package com.brivador.android.hammerhead.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.brivador.android.hammerhead.R;

public abstract class WeekSummaryTeamViewFragmentBinding extends ViewDataBinding {
    /**
     * Filled from slot 5 of the mapped views array, matching the id registered at 5 in the
     * concrete subclass.
     */
    @NonNull
    public final BarChart weekSummaryTeamViewBarChart;

    @NonNull
    public final AppCompatTextView weekSummaryTeamViewEmployees;

    /**
     * Filled from slot 10; the other list, weekSummaryTeamViewJobcodesRecyclerView, comes from
     * slot 8, so the two lists are distinguished only by these indexes.
     */
    @NonNull
    public final RecyclerView weekSummaryTeamViewEmployeesRecyclerView;

    /**
     * Slot 2, the first child slot after the main layout in slot 1.
     */
    @NonNull
    public final LinearLayout weekSummaryTeamViewJobcodeAndTotalsLayout;

    /**
     * From slot 3; items and selection listener must be supplied by the code using the binding.
     */
    @NonNull
    public final Spinner weekSummaryTeamViewJobcodeNamesSpinner;

    @NonNull
    public final AppCompatTextView weekSummaryTeamViewJobcodesLabel;

    @NonNull
    public final LinearLayout weekSummaryTeamViewJobcodesLayout;

    @NonNull
    public final RecyclerView weekSummaryTeamViewJobcodesRecyclerView;

    /**
     * From slot 1, the lowest index after the root, which occupies slot 0 and is not exposed as a
     * field here.
     */
    @NonNull
    public final LinearLayout weekSummaryTeamViewMainLayout;

    /**
     * From slot 11, the last of the eleven mapped ids.
     */
    @NonNull
    public final ProgressBar weekSummaryTeamViewProgressBar;

    @NonNull
    public final AppCompatTextView weekSummaryTeamViewTotalHours;

    /**
     * Arguments must follow this alphabetical field order. The concrete subclass casts each array
     * slot to the type expected here, for example slot 4 to AppCompatTextView for
     * weekSummaryTeamViewTotalHours. An index that points at a view of another type fails the cast
     * when the binding is created. Three parameters are AppCompatTextView and two are RecyclerView
     * or LinearLayout, so order errors within those groups compile without complaint.
     */
    protected WeekSummaryTeamViewFragmentBinding(Object _bindingComponent, View _root,
            int _localFieldCount, BarChart weekSummaryTeamViewBarChart,
            AppCompatTextView weekSummaryTeamViewEmployees,
            RecyclerView weekSummaryTeamViewEmployeesRecyclerView,
            LinearLayout weekSummaryTeamViewJobcodeAndTotalsLayout,
            Spinner weekSummaryTeamViewJobcodeNamesSpinner,
            AppCompatTextView weekSummaryTeamViewJobcodesLabel,
            LinearLayout weekSummaryTeamViewJobcodesLayout,
            RecyclerView weekSummaryTeamViewJobcodesRecyclerView,
            LinearLayout weekSummaryTeamViewMainLayout,
            ProgressBar weekSummaryTeamViewProgressBar,
            AppCompatTextView weekSummaryTeamViewTotalHours) {
        super(_bindingComponent, _root, _localFieldCount);
        this.weekSummaryTeamViewBarChart = weekSummaryTeamViewBarChart;
        this.weekSummaryTeamViewEmployees = weekSummaryTeamViewEmployees;
        this.weekSummaryTeamViewEmployeesRecyclerView = weekSummaryTeamViewEmployeesRecyclerView;
        this.weekSummaryTeamViewJobcodeAndTotalsLayout = weekSummaryTeamViewJobcodeAndTotalsLayout;
        this.weekSummaryTeamViewJobcodeNamesSpinner = weekSummaryTeamViewJobcodeNamesSpinner;
        this.weekSummaryTeamViewJobcodesLabel = weekSummaryTeamViewJobcodesLabel;
        this.weekSummaryTeamViewJobcodesLayout = weekSummaryTeamViewJobcodesLayout;
        this.weekSummaryTeamViewJobcodesRecyclerView = weekSummaryTeamViewJobcodesRecyclerView;
        this.weekSummaryTeamViewMainLayout = weekSummaryTeamViewMainLayout;
        this.weekSummaryTeamViewProgressBar = weekSummaryTeamViewProgressBar;
        this.weekSummaryTeamViewTotalHours = weekSummaryTeamViewTotalHours;
    }

    @NonNull
    public static WeekSummaryTeamViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeekSummaryTeamViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the new tree is added to root during inflation; with false root
        // only provides layout params.
        return ViewDataBinding.<WeekSummaryTeamViewFragmentBinding>inflateInternal(inflater, R.layout.week_summary_team_view_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static WeekSummaryTeamViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WeekSummaryTeamViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with no parent, leaving the caller to attach the returned root.
        return ViewDataBinding.<WeekSummaryTeamViewFragmentBinding>inflateInternal(inflater, R.layout.week_summary_team_view_fragment, null, false, component);
    }

    public static WeekSummaryTeamViewFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WeekSummaryTeamViewFragmentBinding bind(@NonNull View view,
            @Nullable Object component) {
        // view must be a root inflated from week_summary_team_view_fragment; the lookup is keyed
        // on that id.
        return (WeekSummaryTeamViewFragmentBinding)bind(component, view, R.layout.week_summary_team_view_fragment);
    }
}
