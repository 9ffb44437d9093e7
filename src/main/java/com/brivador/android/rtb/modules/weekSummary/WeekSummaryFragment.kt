/*
 * Shows a week-to-date breakdown of worked time per jobcode in a RecyclerView, either for the
 * logged-in user or, for admins and managers, for the users they manage. onCreateView inflates the
 * binding, sets up the list and reads the "isPreview" argument. onStart and repaint both call
 * updateWeekSummary, which picks the data source by role and hands the rows to a
 * WeekSummaryAdapter that is created once and then reused. shouldHideFragment reports whether the
 * last update produced no rows, so callers should read it after onStart or repaint, and only the
 * onStart path ends the WeekSummaryCardWorkflow step.
 */
package com.brivador.android.rtb.modules.weekSummary

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.WeekSummaryFragmentBinding
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow
import com.brivador.android.rtb.modules.workflow.WeekSummaryCardWorkflow
import com.brivador.android.utils.helpers.UIHelper
import java.util.Calendar

class WeekSummaryFragment : BrivaDorNestedFragment(){

    companion object {
        /**
         * In preview mode the model builders cap the list at this many rows, and the last row
         * becomes an "other" row that sums the rest; for example, 8 jobcodes give 4 named rows
         * plus 1 row holding entries 4 to 7.
         */
        const val defaultNumberShownForPreview = 5

        /**
         * Positions 0 to 5 each get their own theme colour, and every position from 6 on gets
         * purple; with a null context no theme can be resolved and -1 is returned.
         */
        fun getColor(context: Context?, position: Int): Int {
            if (context != null) {
                return when (position) {
                    0 -> UIHelper.resolveColorFor(context, R.attr.pieColorTeal)
                    1 -> UIHelper.resolveColorFor(context, R.attr.pieColorYellow)
                    2 -> UIHelper.resolveColorFor(context, R.attr.pieColorOrange)
                    3 -> UIHelper.resolveColorFor(context, R.attr.pieColorGreen)
                    4 -> UIHelper.resolveColorFor(context, R.attr.pieColorBlue)
                    5 -> UIHelper.resolveColorFor(context, R.attr.pieColorPink)
                    else -> UIHelper.resolveColorFor(context, R.attr.pieColorPurple)
                }
            }
            return -1
        }
    }

    /**
     * Read only once, in onCreateView, and passed to every model builder to turn on the row cap.
     */
    private var isPreview = false
    /**
     * Rewritten by each updateWeekSummary that has a context; stays false until the first such
     * update.
     */
    private var shouldHideFragment = false
    /**
     * Assigned in onCreateView; touching it earlier, for example through
     * enableWeeklySummaryTeamViewInteraction, throws UninitializedPropertyAccessException.
     */
    lateinit var binding: WeekSummaryFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = WeekSummaryFragmentBinding.inflate(inflater, container, false)
        // An "as T?" cast still throws if the activity is some other type; this value is later
        // handed to the adapter.
        layout = activity as TSMNavigationController?
        view = binding.root

        // init recycler view
        if (view != null) {
            // Setup RecyclerView
            binding.weekSummaryRecyclerView.setHasFixedSize(true)
            // With nested scrolling off, the enclosing scrolling parent handles scrolling instead
            // of the list.
            binding.weekSummaryRecyclerView.isNestedScrollingEnabled = false
            val layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.VERTICAL
            binding.weekSummaryRecyclerView.layoutManager = layoutManager

            // Without arguments, isPreview keeps its false default and the full list is shown.
            arguments?.let {
                isPreview = it.getBoolean("isPreview", false)
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        // Passing true makes this start-up refresh the only call that ends the overview workflow
        // step.
        updateWeekSummary(true)
    }

    /**
     * Does nothing while the fragment has no context, so shouldHideFragment keeps its previous
     * value in that case.
     */
    private fun updateWeekSummary(fromOnStart: Boolean = false) {
        context?.let {
            binding.weekSummaryWeeklyJobsLabel.text =
                String.format(
                    it.getString(R.string.week_summary_weekly_jobs),
                    JobcodeService.getJobcodeLabel(true)
                )

            // The week runs from the configured week start up to today, and both bounds are turned
            // into strings for the duration queries.
            val startOfWeek = TimesheetService.getWeekStart(0)
            val today = Calendar.getInstance()
            val periodStartString = dateTimeHelper.getStartOfWeekString(today, startOfWeek)
            val periodEndString = dateTimeHelper.getEndOfWeekString(today)

            // These two flags reach the adapter unchanged, so it can tell own data from team data
            // and current data from fallback data.
            var isTeamView = false
            var hasCurrentWeekData = true

            // not manager or admin
            val weekSummaryModels = when (!PermissionService.isAdmin(UserService.getLoggedInUserId()) && !PermissionService.isManager(UserService.getLoggedInUserId())) {
                // Users who are neither admin nor manager see only their own jobcodes.
                true -> {
                    binding.weekSummaryTitle.text = it.getString(R.string.week_summary_my_week_summary_title)
                    WeekSummaryModel.getWeekSummaryData(it, isPreview, UserService.getLoggedInUserId(), periodStartString, periodEndString)
                }
                false -> {
                    isTeamView = true
                    binding.weekSummaryTitle.text = it.getString(R.string.week_summary_team_week_summary_title)
                    var teamSummaryModels = WeekSummaryModel.getWeekSummaryTeamWorkData(it, isPreview, UserService.getLoggedInUserId(), periodStartString, periodEndString)

                    // if there are no summaries this week, load last week's data
                    hasCurrentWeekData = when (teamSummaryModels.isEmpty()){
                        // The fallback lists last week's team jobcodes with every duration set to
                        // zero, and hasCurrentWeekData=false tells the adapter that these rows are
                        // not this week's figures.
                        true -> { teamSummaryModels = WeekSummaryModel.getEmptyWeekSummaryTeamViewData(it, isPreview, UserService.getLoggedInUserId(), periodStartString, periodEndString)
                                  false }
                        false -> true
                    }
                    teamSummaryModels
                }
            }

            // An empty list, including an empty fallback, leaves the adapter untouched and marks
            // the fragment to be hidden.
            if (weekSummaryModels.isEmpty()) {
                shouldHideFragment = true
            } else {
                shouldHideFragment = false
                // Reusing the existing adapter keeps one instance across repaints and only swaps
                // its data.
                var adapter = binding.weekSummaryRecyclerView.adapter as WeekSummaryAdapter?

                if (adapter == null) {
                    adapter = WeekSummaryAdapter(it, layout)
                    binding.weekSummaryRecyclerView.adapter = adapter
                }

                adapter.setWeekSummaryModels(weekSummaryModels, isTeamView, hasCurrentWeekData)
            }

            if (fromOnStart) {
                // Runs only after the list has been filled, so the workflow step ends after the
                // card has its data.
                OverviewTabWorkflow.endWithChecks(WeekSummaryCardWorkflow)
            }
        }
    }

    /**
     * Does nothing until an update with rows has created the adapter.
     */
    fun enableWeeklySummaryTeamViewInteraction() {
        (binding.weekSummaryRecyclerView.adapter as WeekSummaryAdapter?)?.let {
            it.setCanSelectSummaryView(true)
        }
    }

    fun repaint() {
        // Refreshes the data without ending the workflow step again.
        updateWeekSummary(false)
    }

    fun shouldHideFragment(): Boolean {
        return shouldHideFragment
    }
}
