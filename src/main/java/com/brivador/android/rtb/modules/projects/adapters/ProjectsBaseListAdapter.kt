/*
 * Binds each project estimate report in the list to a card that shows its name, parent jobcode,
 * due date, location, a tracked-time progress ring and an hours summary, and wires the card's taps
 * to analytics and actions. onCreateViewHolder inflates a card binding and onBindViewHolder casts
 * the row to ProjectEstimateReportModel for setItemData, which computes the progress and picks the
 * clock button's label and handler. Taps either open ProjectsTabsFragment through the host
 * fragment's activity, or clock the logged-in user in or out and then show TrackTimeFragment. The
 * shared status field matters only for rows whose tracked seconds are still null, choosing loading
 * or offline text. Because the list is typed ArrayList<*>, any element that is not a
 * ProjectEstimateReportModel makes binding throw ClassCastException.
 */
package com.brivador.android.rtb.modules.projects.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.tryOptional
import com.jackandphantom.circularprogressbar.CircleProgressbar
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsListItemV2Binding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.projects.ProjectsListFragment
import com.brivador.android.rtb.modules.projects.ProjectsTabsFragment
import com.brivador.android.rtb.modules.projects.api.Status
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.overview.ProjectsOverviewCardFragment
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetTool
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingAction
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingOrigin
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.UIHelper
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * This should be the base class/source of typical logic for any list of projects which
 * can have actions taken on them; currently that's the Projects List in `ProjectsListFragment`
 * and `ProjectsOverviewCardFragment`
 */
open class ProjectsBaseListAdapter(
    val context: Context,
    var projectsListArray: ArrayList<*>,
    val fragment: Fragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AnalyticsTracking {

    /**
     * Values required by AnalyticsTracking; goToActivity also passes them explicitly to
     * trackButtonTap.
     */
    override val analyticsScopeArea: String = "projects"
    override val analyticsScreenName: String = "projects_list"

    /**
     * Starts as LOADING and is read only by getEstimateText, where any other value shows the
     * offline title; assigning it does not rebind rows, so callers must notify the adapter
     * themselves.
     */
    var status = Status.LOADING

    /**
     * Parent is passed with attachToParent false because RecyclerView attaches the holder's view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ProjectsListItemV2Binding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        return ProjectsItemViewHolder(binding)
    }

    /**
     * Count follows whatever list projectsListArray currently points to; replacing or mutating it
     * needs a notify call to refresh the rows.
     */
    override fun getItemCount(): Int {
        return projectsListArray.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only ProjectsItemViewHolder is ever created in onCreateViewHolder, so this cast holds
        // for every holder handed back here.
        val viewHolder = holder as ProjectsItemViewHolder
        val data = projectsListArray[position]

        setItemData(viewHolder, data as ProjectEstimateReportModel, position)
    }

    /**
     * Populate an item of the list
     * @param [viewHolder] holds views that need to be populated with data
     * @param [data] data that needs to be set to each view
     * @param [position] position within the list
     */
    fun setItemData(viewHolder: ProjectsItemViewHolder, data: ProjectEstimateReportModel, position:Int)
    {
        // Both theme colours are read from one TypedArray: index 0 is the in-bounds ring colour,
        // index 1 the over-estimate colour, each falling back to 0 when the theme lacks the
        // attribute; recycle returns the array so it is not held after use.
        val obtainStyledAttributes = context.obtainStyledAttributes(intArrayOf(R.attr.progressBarColor, R.attr.progressBarOverColor))
        var colorInBounds = obtainStyledAttributes.getColor(0, 0)
        val colorOverBounds = obtainStyledAttributes.getColor(1, 0)
        obtainStyledAttributes.recycle()

        // Progress is a fraction from 0 to 1. Tracked 1800 s against an estimate of 3600 s gives
        // 0.5; tracked 5400 s against 3600 s gives 1.5, which is clamped to 1 and switches to the
        // over colour. Null tracked seconds leave it at 0.
        var progress = 0f
        val hoursWorked = data.trackedSeconds
        if (hoursWorked != null) {
            val time = data.estimatedSeconds
            if (time != null) {
                if (time > 0) {
                    NumberFormat.getPercentInstance().minimumFractionDigits = 0
                    val timeWorked = hoursWorked.toFloat()
                    progress = timeWorked / time
                    // A ratio of exactly 1.0 keeps the in-bounds colour; only a strictly larger
                    // ratio switches colour.
                    if (progress > 1.0) {
                        colorInBounds = colorOverBounds
                        progress = 1f
                    }
                } else {
                    // An estimate of zero or less cannot serve as a divisor, so the bar is drawn
                    // full in the in-bounds colour.
                    progress = 1f
                }
            } else if (hoursWorked > 0) {
                // No estimate: show a full bar once any time has been tracked
                progress = 1f
            }
        }

        val project = data.project
        viewHolder.nameTextView.text = data.projectName ?: ""
        viewHolder.jobcodeTextView.text = data.parentJobcodeName
        // Only an exact empty string takes this branch; a null name falls to the else branch.
        // Hiding the jobcode line reattaches the divider's top to the progress ring's bottom with
        // a 44 pixel margin.
        if (data.parentJobcodeName == "") {
            viewHolder.jobcodeTextView.visibility = View.GONE

            val constraintSet = ConstraintSet()
            constraintSet.clone(viewHolder.binding.cardConstraintLayout)
            constraintSet.connect(
                R.id.buttonVerticalDivider,
                ConstraintSet.TOP,
                R.id.circleProgressBar,
                ConstraintSet.BOTTOM,
                44
            )
            constraintSet.applyTo(viewHolder.binding.cardConstraintLayout)
        } else {
            // Holders are recycled, so a holder that was given the modified set in an earlier bind
            // must be restored to its inflated constraints here.
            viewHolder.defaultConstraints.applyTo(viewHolder.binding.cardConstraintLayout)
            viewHolder.jobcodeTextView.visibility = View.VISIBLE
        }

        viewHolder.dueValueTextView.text = data.getDueDateText(context)

        // With a location, both the accent-coloured address and the icon log the same tap and open
        // a map for that location.
        val location = data.getLocation(context)
        if (location != null) {
            viewHolder.binding.locationTextView.text = location.addr1
            viewHolder.binding.locationTextView.setTextColor(UIHelper.resolveColorFor(context, android.R.attr.colorAccent))

            viewHolder.binding.locationIcon.visibility = View.VISIBLE
            updateWidth(viewHolder.binding.locationIcon, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            viewHolder.binding.locationTextView.setOnClickListener {
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.PROJECT_LIST_CARD_LOCATION_ACTION,
                    "project_list_location_button")

                LocationService.openGoogleMapsForLocation(location, context)
            }

            viewHolder.binding.locationIcon.setOnClickListener {
                AnalyticsEngine.shared.trackButtonTap(
                    this,
                    AnalyticsLabel.PROJECT_LIST_CARD_LOCATION_ACTION,
                    "project_list_location_button")

                LocationService.openGoogleMapsForLocation(location, context)
            }
        } else {
            // Without a location the text gets the read-only message and loses its tap handler,
            // and the icon becomes invisible with width 1, so it no longer reserves its usual
            // width.
            viewHolder.binding.locationTextView.setText(R.string.fragment_location_no_location_data_readonly)
            viewHolder.binding.locationTextView.setOnClickListener(null)
            viewHolder.binding.locationTextView.setTextColor(UIHelper.resolveColorFor(context, android.R.attr.textColorPrimary))
            viewHolder.binding.locationIcon.visibility = View.INVISIBLE
            updateWidth(viewHolder.binding.locationIcon, 1)
        }

        // The ring takes a 0 to 100 scale, so the 0 to 1 fraction is scaled here; 0.5 becomes 50.
        viewHolder.horizontalBarView.progress = progress * 100
        viewHolder.horizontalBarView.setForegroundProgressColor(colorInBounds)

        // The visible text uses short hour values, while the content description is built from the
        // same model with spoken hours and minutes.
        viewHolder.hoursWorkedTextView.text = getEstimateText(viewHolder.hoursWorkedTextView.context, data)
        viewHolder.hoursWorkedTextView.setContentDescription(getEstimateText(viewHolder.hoursWorkedTextView.context, data, true))
        // The position is captured at bind time and sent with the detail analytics event.
        viewHolder.itemView.setOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.PROJECTS_LIST_CARD,
                "project_list_card_button")

            goToDetails(data, position)
        }

        viewHolder.activityButton.setOnClickListener {
            goToActivity(data)
        }

        // Reset first because recycled holders may still show the indicator from an earlier
        // project.
        viewHolder.onTheClockIndicator.visibility = View.GONE
        val onTheClockJCid = project?.jobCodeId
        // Shown only when the logged-in user is clocked into this project's jobcode; a null
        // jobcode id is passed on as-is.
        if (BrivaDorTimesheet.isUserClockedIntoJobcode(UserService.getLoggedInUserId(), onTheClockJCid)) {
            viewHolder.onTheClockIndicator.visibility = View.VISIBLE;
        }

        var hasTaskBoard = false
        // These two estimate types route the clock button through the details screen for task
        // selection, not a direct clock in or out.
        if (data.estimateType == "customfields" || data.estimateType == "tag_clouds") {
            hasTaskBoard = true
        }

        // The clock button has three modes: an unassigned jobcode opens details, a task board
        // opens details with a select or switch task label, and otherwise it clocks in or out
        // directly. For example, an assigned, plain project the user is clocked into shows Clock
        // Out.
        if (!data.jobcodeIsAssigned()) {
            viewHolder.binding.clockButton.setText(R.string.projects_list_item_clock_button_details_text)
            viewHolder.binding.clockButton.setOnClickListener {

                goToDetails(data, position)
            }
        } else if (hasTaskBoard) {
            // The logged action is select_task unless the user is already on this jobcode, in
            // which case it becomes switch_task.
            var action = "select_task"

            if (BrivaDorTimesheet.isUserClockedIntoJobcode(UserService.getLoggedInUserId(), project?.jobCodeId)) {
                viewHolder.binding.clockButton.setText(R.string.projects_list_item_clock_button_switch_task_text)

                action = "switch_task"
            } else {
                viewHolder.binding.clockButton.setText(R.string.projects_list_item_clock_button_task_text)
            }

            viewHolder.binding.clockButton.setOnClickListener {
                val sourceType = getSourceType()
                AnalyticsEngine.shared.trackDataEvent("projects",
                    sourceType,
                    AnalyticsLabel.PROJECT_LIST_CARD_CLOCK_ACTION,
                    "action",
                    action)

                goToDetails(data, position)
            }
        } else {
            // Plain jobcode: the label and handler depend on whether the user is currently clocked
            // into this project's jobcode.
            if (BrivaDorTimesheet.isUserClockedIntoJobcode(UserService.getLoggedInUserId(), project?.jobCodeId)) {
                viewHolder.binding.clockButton.setText(R.string.clock_out)
                viewHolder.binding.clockButton.setOnClickListener { clockOut() }
            } else {
                viewHolder.binding.clockButton.setText(R.string.clock_in)
                viewHolder.binding.clockButton.setOnClickListener { clockIn(data) }
            }
        }

        // Null unread counts are treated as 0, so the indicator shows only when at least one count
        // is positive.
        val unreadPostsCount = data.unreadPostsCount ?: 0
        val unreadRepliesCount = data.unreadRepliesCount ?: 0
        if (unreadPostsCount > 0 || unreadRepliesCount > 0) {
            viewHolder.unreadIndicator.visibility = View.VISIBLE
        } else {
            viewHolder.unreadIndicator.visibility = View.GONE
        }
    }

    /**
     * Update view's width to match layout param
     * @param [layoutParamsWidth] width of view
     */
    private fun updateWidth(view: View, layoutParamsWidth: Int) {
        // Reassigning layoutParams, not just changing the width, makes the view request a new
        // layout so the change takes effect.
        val locationParams = view.layoutParams
        locationParams.width = layoutParamsWidth
        view.layoutParams = locationParams
    }

    /**
     * Go to project details
     * @param [data] main object to populate data in views
     * @param [position] position within the list
     */
    private fun goToDetails(data: ProjectEstimateReportModel, position: Int) {
        // The project_id extra is sent only when the model has a project; otherwise null is passed
        // as the extra map.
        AnalyticsEngine.shared.trackDataEvent(
            this,
            AnalyticsLabel.PROJECT_LIST_CARD_DETAIL_ACTION,
            "action",
            position.toString(),
            data.project?.let {
                mapOf("project_id" to it.brivadorId.toString())
            }
        )

        // ProjectsTabsFragment receives the model as a Parcelable under this key, and the host
        // activity must be a TSMNavigationController or the cast throws.
        val bundle = Bundle()
        bundle.putParcelable("projectEstimateReportModel", data)

        (fragment.activity as TSMNavigationController).startFragment(
            ProjectsTabsFragment::class.java, bundle)
    }

    /**
     * Go to project activity feed
     * @param [data] main object to populate data in views
     */
    private fun goToActivity(data: ProjectEstimateReportModel) {
        // With no project, brivadorId is null and toString yields the text null for the tag.
        val tagsDict: HashMap<String, String> = HashMap()
        tagsDict["project_id"] = data.project?.brivadorId.toString()

        val projectIdString = data.project?.brivadorId.toString()
        AnalyticsEngine.shared.trackButtonTap(
            AnalyticsLabel.PROJECTLISTCARD_VIEWACTIVITYACTION,
            analyticsScopeArea,
            analyticsScreenName,
            "view_activity",
            tagsDict
        )

        val bundle = Bundle()
        // A missing project gives id 0; goToActivityFeed asks the tabs screen to open on the
        // activity feed.
        bundle.putInt("projectId", data.project?.brivadorId ?: 0)
        bundle.putBoolean("goToActivityFeed", true)
        bundle.putParcelable("projectEstimateReportModel", data)

        (fragment.activity as TSMNavigationController).startFragment(
            ProjectsTabsFragment::class.java, bundle)
    }

    /**
     * Get a string identifying the Fragment which holds the given adapter, which is
     * used for metrics tracking when clocking in or out.
     */
    private fun getSourceType() : String {
        // Used as the source in clock analytics; any other host fragment type gives an empty
        // string.
        return when(fragment) {
            is ProjectsListFragment -> "project_list"
            is ProjectsOverviewCardFragment -> "overview"
            else -> ""
        }
    }

    /**
     * Show a message that the user needs to be Online to do this action while Offline.
     */
    private fun showOnlineOnlySnack(action: AlternateTimeTrackingAction) {
        // The offline attempt is logged and the message shown only when the fragment has a view;
        // otherwise only an error is logged.
        fragment.view?.let {
            TrackTimeTestDelegate.trackOfflineAlternateTimeAttempt(AlternateTimeTrackingOrigin.ProjectsOverview, action)
            SnackBarManager.showSnackWithoutMagicPad(it, TrackTimeTestDelegate.youCantDoThatMessage, 0)
        } ?: run {
            WLog.error("Unable to show message as Fragment's view was null")
        }
    }

    /**
     * Clock In to the given Project
     * @param [data] to use to get jobCodeId to clock in to
     */
    private fun clockIn(data: ProjectEstimateReportModel) {
        // The steps run in order: bail out without a jobcode id, log analytics, require the app's
        // current activity, check location validity for clock-in, then clock in and open Track
        // Time. A failed validity check or a null activity ends the flow without clocking in.
        WLog.info("Going to try and clock in via Projects list card")
        val jobcodeId = data.project?.jobCodeId
        if (jobcodeId == null) {
            WLog.crit("Asked to clock into a project, but don't have a jobcodeId set")
            return
        }

        val sourceType = getSourceType();

        AnalyticsEngine.shared.trackDataEvent("projects",
            sourceType,
            AnalyticsLabel.PROJECT_LIST_CARD_CLOCK_ACTION,
            "action",
            "clock_in")

        // Returns silently here, after the clock_in event has already been logged.
        val activity = BrivaDorMobile.activity ?: return
        val timesheet = BrivaDorTimesheet(context)
        timesheet.setJobcodeId(jobcodeId)
        // The timesheet carries the jobcode id so the location check can evaluate this specific
        // clock-in; the lambda receives the result.
        LocationHelper.validForClockin(
            activity,
            null,
            timesheet,
            false,
            null) { isValid: Boolean ->
            if (isValid) {
                val jobcode = tryOptional { BrivaDorJobcode(BrivaDorMobile.getContext(), jobcodeId) }

                // throwException is false, so any failure is left to TimesheetService rather than
                // thrown here.
                TimesheetService.clockIn(UserService.getLoggedInUserId(), jobcode,
                    timesheetTool = TimesheetTool.PROJECTS_LIST, throwException = false, screenName = ScreenTrackingName.PROJECT_LIST_SCREEN)

                navigateToTrackTime(true)
            }
        }
    }

    /**
     * Clock out of current project
     */
    private fun clockOut() {
        // Clocks the logged-in user out at the current time; a TimesheetInvalidException shows a
        // dialog whose action button still opens Track Time so the user can correct the timesheet.
        WLog.info("Going to try and clock out via Projects list card")
        val sourceType = getSourceType();

        AnalyticsEngine.shared.trackDataEvent("projects",
            sourceType,
            AnalyticsLabel.PROJECT_LIST_CARD_CLOCK_ACTION,
            "action",
            "clock_out")

        try {
            BrivaDorTimesheet.clockOutUser(UserService.getLoggedInUserId(), Date(), null, ScreenTrackingName.PROJECT_LIST_SCREEN)

            navigateToTrackTime(false)
        } catch (exception: TimesheetInvalidException) {
            AlertDialogHelper().createAlertDialogWithAction(
                context,
                exception.title,
                exception.message,
                context.getString(R.string.crew_fix_now)
            ) { _, _ ->
                navigateToTrackTime(false)
            }
        }
    }

    /**
     * Goto Track Time Fragment after clock in/out
     * @param [isClockIn] set to true if user is clocking in, false if clocking out
     */
    private fun navigateToTrackTime(isClockIn: Boolean) {
        (context as? TSMTabBarController)?.let {
            // Runs only when the context is a TSMTabBarController, and that context must also be a
            // TSMNavigationController or this cast throws.
            TrackTimeFragment.show(it as TSMNavigationController, isClockIn)
        }
    }

    /**
     * String of hours and minutes for a project
     * @param [context]
     * @param [model] main object to populate data in views
     * @param [getAccessibilityCDStrings] Optional(default: false) if true return the content description strings
     * @return String containing hours and minutes text for a project
     */
    private fun getEstimateText(
        context: Context,
        model: ProjectEstimateReportModel,
        getAccessibilityCDStrings: Boolean = false
    ): String {
        // Null tracked seconds means figures are not available, so status picks the loading or
        // offline title. Otherwise an estimated project shows hours over when overdue or hours
        // remaining, and an unestimated one shows hours worked. Visible text appends h and a
        // newline, for example 3 remaining hours gives 3h; the accessibility variant converts
        // hours to seconds, so 3 becomes 10800.
        var estimatesString = ""
        if (model.trackedSeconds == null) {
            return when (status) {
                Status.LOADING -> {
                    context.getString(R.string.projects_list_loading_title)
                }
                else -> {
                    context.getString(R.string.projects_list_offline_title)
                }
            }
        } else {
            estimatesString = if (model.isEstimated()) {
                if (model.isOverdue()) {
                    if (!getAccessibilityCDStrings) {
                        context.getString(R.string.projects_detail_time_over, "${model.hoursOverworked}h\n")
                    } else {
                        context.getString(R.string.projects_detail_time_over,
                            UIHelper.getStandardHoursAndMinutesContentDescription(model.hoursOverworked * 3600))
                    }
                } else {
                    if (!getAccessibilityCDStrings) {
                        context.getString(R.string.projects_detail_time_remaining_time_left, "${model.hoursRemaining}h\n")
                    } else {
                        context.getString(R.string.projects_detail_time_remaining_time_left,
                            UIHelper.getStandardHoursAndMinutesContentDescription(model.hoursRemaining * 3600))
                    }
                }
            } else {
                if (!getAccessibilityCDStrings) {
                    context.getString(R.string.projects_detail_time_worked, "${model.hoursWorked}h\n")
                } else {
                    // Null hours worked are treated as 0 for the spoken description.
                    context.getString(R.string.projects_detail_time_worked,
                        UIHelper.getStandardHoursAndMinutesContentDescription((model.hoursWorked ?: 0) * 3600))
                }
            }
        }
        return estimatesString
    }

    /**
     * Caches the card's views once per holder so each bind reuses them instead of looking them up
     * again.
     */
    class ProjectsItemViewHolder(val binding: ProjectsListItemV2Binding) : RecyclerView.ViewHolder(binding.root) {
        var nameTextView: TextView = binding.nameTextView
        var jobcodeTextView: TextView = binding.jobcodeTextView
        var onTheClockIndicator: View = binding.projectOnTheClockIndicator
        var dueValueTextView: TextView = binding.dueValueTextView
        var horizontalBarView: CircleProgressbar = binding.circleProgressBar
        var hoursWorkedTextView: TextView = binding.hoursWorkedTextView
        val activityButton : Button = binding.activityButton
        var unreadIndicator : View = binding.unreadIndicator
        // Constraints as inflated, before any bind changes them.
        val defaultConstraints: ConstraintSet = ConstraintSet().apply { clone(binding.cardConstraintLayout) }
    }
}
