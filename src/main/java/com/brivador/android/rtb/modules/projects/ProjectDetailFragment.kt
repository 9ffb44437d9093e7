/*
 * Shows the details of one project's estimate report: time left, worked or over, the deadline,
 * customer, location, notes, a task list and a clock in, clock out or switch button. onCreate
 * takes a ProjectsController scoped to the host activity and seeds it from the
 * "projectEstimateReportModel" argument. onStart launches updateProjectEstimate, and the observer
 * set in onActivityCreated redraws every section whenever projectEstimate emits. Clock actions go
 * through BrivaDorTimesheet or BrivaDorDataHelper and end in goToTimeClock. The edit button opens
 * a modal activity whose result comes back to onActivityResult, and EventBus clock events are
 * received only between onStart and onStop.
 */
package com.brivador.android.rtb.modules.projects

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.FragmentProjectDetailBinding
import com.brivador.android.modules.navigation.TSMModalActivity
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.BrivaDorFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimate
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingAction
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.AlternateTimeTrackingOrigin
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.Flags
import com.brivador.android.utils.SnackBarManager
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.helpers.UIHelper
import java.util.Date
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Passes itself as the tracker to every AnalyticsEngine.shared call below, so those events carry
 * the scope "projects" and screen name "project_details".
 */
class ProjectDetailFragment : BrivaDorFragment(), AnalyticsTracking{
    override val analyticsScopeArea = "projects"
    override val analyticsScreenName = "project_details"

    /**
     * Assigned in onCreate; onStart, the edit handler and the observers all read it, so they
     * depend on onCreate having run first.
     */
    private lateinit var controller: ProjectsController
    /**
     * Tracks whether the notes text is at 20 lines (true) or 1 line (false); only the notes click
     * listener flips it.
     */
    private var isExpanded = false
    /**
     * Read from arguments in onCreate; when true, goToTimeClock pops this screen instead of
     * opening TrackTime.
     */
    private var isFromTimeCard = false
    /**
     * Inflated in onCreateView; every section setter and the messages observer write through it.
     */
    private lateinit var binding: FragmentProjectDetailBinding

    /**
     * Created once per fragment instance and reused across emissions; a tap on a row calls
     * goToTimeClock with clockingIn left null.
     */
    private var adapter = EstimateListAdapter { goToTimeClock() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity)?.let {
            // Scoping to the activity gives every fragment of that activity the same
            // ProjectsController, so setProjectEstimate below replaces the model it already held.
            controller = ViewModelProvider(it).get(ProjectsController::class.java)

            arguments?.let {
                // The safe cast gives null for a missing or wrong-typed argument, and the
                // controller then keeps whatever estimate it already had.
                val model = it.getParcelable("projectEstimateReportModel") as? ProjectEstimateReportModel
                model?.let {
                    controller.setProjectEstimate(model)
                }
            }

            // The observer is tied to the fragment's lifecycle, not the view's; only a non-null
            // getContent() result becomes a snackbar.
            controller.messages.observe(this, { message ->
                message.getContent()?.let { SnackBarManager.showSnack(binding.fragmentProjectDetailParent, it) }
            })

            // The elvis covers a null arguments bundle; a missing key already reads as false.
            isFromTimeCard = arguments?.getBoolean("isFromTimeCard") ?: false
        } ?: throw Exception("Invalid Activity")
    }

    /**
     * Reacts only to an OK result for the edit request; a cancelled or other request code returns
     * at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == Flags.FLAG_PROJECTS_EDIT_RESULT) {
            val action = data?.action
            if (action == null) {
                WLog.warn("Found null data.action when parsing activity result")
                return
            }
            // The snackbar goes on the parent fragment's view; if there is no parent or it has no
            // view, only a warning is logged.
            val view = parentFragment?.view
            if (view == null) {
                WLog.warn("Found null parent view before trying to show success toast")
                return
            }
            // Only these two action strings produce a message; any other action is ignored.
            when (action) {
                "project_updated" -> SnackBarManager.showSnack(
                    view,
                    resources.getString(R.string.snack_project_edited)
                )
                "project_added" -> SnackBarManager.showSnack(
                    view,
                    resources.getString(R.string.snack_project_added)
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so onClockInOutMessageEvent fires only while the
        // fragment is started.
        EventBusUtils.unregister(this)
    }

    override fun onStart() {
        super.onStart()
        // Runs in lifecycleScope, so it is cancelled when the fragment is destroyed; the screen
        // itself is redrawn only by the projectEstimate observer.
        lifecycleScope.launch {
            controller.updateProjectEstimate()
        }
        EventBusUtils.registerIfNeeded(this)
    }

    /**
     * Opens CreateEditProjectFragment inside TSMModalActivity in "edit" mode; the outcome returns
     * to onActivityResult under FLAG_PROJECTS_EDIT_RESULT. In this file it is reached only from
     * the deadline prompt, which appears when a project has no due date and the user can manage
     * projects.
     */
    private fun editProjectButtonClickHandler(){
        WLog.info("BEGIN: editProjectButtonClickHandler")
        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.VIEWPROJECT_EDIT, "edit_project_button")
        val intent = Intent(layout as Context, TSMModalActivity::class.java)
        intent.putExtra(
            "fragmentClassnameKey",
            CreateEditProjectFragment::class.java.name
        )
        intent.putExtra(
            "projectType",
            "edit"
        )
        // Sends the estimate held at tap time, so edits start from the latest value the controller
        // emitted.
        intent.putExtra(
            "projectEstimateReportModel",
            controller.projectEstimate.value
        );
        startActivityForResult(
            intent,
            Flags.FLAG_PROJECTS_EDIT_RESULT
        )
        WLog.info("END: editProjectButtonClickHandler")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = FragmentProjectDetailBinding.inflate(inflater, container, false);

        // Runs each time a view is created, so coming back from the back stack with a new view
        // logs the screen again.
        AnalyticsEngine.shared.trackScreen(this, AnalyticsLabel.PROJECT_DETAIL_VIEWED)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter is attached before observing, so the first emission fills a list that is
        // already on screen.
        binding.fragmentProjectDetailTasksList.adapter = adapter

        // Bound to viewLifecycleOwner, so it is removed with the view and added again for a new
        // one; null emissions are skipped.
        controller.projectEstimate.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer
            val model = it

            // Handle deactivated projects
            if (model.project?.active == false) {
                layout.onBackPressed()
                return@Observer
            }

            // Time Remaining
            if (it.isEstimated()) {
                // Show time over if we've exceeded estimate, instead of time left
                if (it.isOverdue()) {
                    setTimeOver(it)
                } else {
                    setTimeRemaining(it)
                }
                // Show which estimate was used
                setRemainingEstimate(it)
            } else {
                setTimeWorked(it)
                if (!BrivaDorProject.canManageProjects()) {
                    binding.fragmentProjectDetailTimeRemainingEstimated.visibility = View.GONE
                }
            }
            // Runs after the time branch so that a null trackedSeconds overwrites both time texts
            // with offline messages; it does not change visibility, so a line hidden above stays
            // hidden.
            if (it.trackedSeconds == null) {
                setTimeOffline()
            }

            // Deadline
            if (it.hasDueDate()) {
                if (it.isDueDatePast()) {
                    setDaysOver(it)
                } else {
                    setDaysLeft(it)
                }
                setDueDate(it)
            } else if (BrivaDorProject.canManageProjects()) {
                binding.fragmentProjectDetailDeadlineEstimated.setOnClickListener {
                    editProjectButtonClickHandler()
                }
                context?.let { context ->
                    binding.fragmentProjectDetailDeadlineEstimated
                            .setTextColor(UIHelper.resolveColorFor(context, R.attr.colorAccent))
                }
                binding.fragmentProjectDetailDeadlineEstimated
                    .setContentDescription(getString(R.string.projects_detail_deadline_subtext_no_end_content_description))
            } else {
                binding.fragmentProjectDetailDeadlineEstimated.visibility = View.GONE
            }

            // Customer
            setCustomer(it)

            // The title changes only when the host activity is a TSMNavigationController.
            val nav = activity as? TSMNavigationController
            nav?.setTitle(model.projectName)

            // Inside this block `it` is still the estimate model, because the inner lambda names
            // its parameter context; if the fragment is detached, the button and location keep
            // their previous state.
            context?.let {context ->

                // Clock in button
                if (it.canClockInToProjectFromPinnedButton()) {
                    // setUpClockInButton then picks the label, colour and action to match the
                    // user's clock state.
                    binding.fragmentProjectDetailClockButton.visibility = View.VISIBLE
                    setUpClockInButton(it)
                } else {
                    binding.fragmentProjectDetailClockButton.visibility = View.GONE
                }

                // Location
                val location = it.getLocation(context)
                // A known location makes the label open Google Maps when tapped; otherwise it
                // shows a read-only placeholder in the primary text colour.
                if (location != null) {
                    binding.fragmentProjectDetailLocationName.text = location.label
                    binding.fragmentProjectDetailLocationName.setOnClickListener {
                        AnalyticsEngine.shared.trackButtonTap(this, AnalyticsLabel.PROJECT_DETAIL_LOCATION_ACTION, "project_detail_location_button")
                        LocationService.openGoogleMapsForLocation(location, context)
                    }
                } else {
                    binding.fragmentProjectDetailLocationName.setTextColor(
                        UIHelper.resolveColorFor(context, android.R.attr.textColorPrimary)
                    )
                    binding.fragmentProjectDetailLocationName.setText(R.string.fragment_location_no_location_data_readonly)
                }
            }

            // Notes
            val description = it.project?.description
            // A null or empty description falls back to the placeholder string.
            val descriptionText = if (description.isNullOrEmpty()) {
                getString(R.string.projects_details_framgnet_description_content)
            } else {
                description
            }
            binding.fragmentProjectDetailNotesText.text = descriptionText
            // The first tap sets maxLines to 20 and isExpanded to true, the second sets it back to
            // 1 and false; the starting line count comes from the layout.
            binding.fragmentProjectDetailNotesText.setOnClickListener {
                if (!isExpanded) {
                    binding.fragmentProjectDetailNotesText.maxLines = 20
                    isExpanded = true
                } else {
                    binding.fragmentProjectDetailNotesText.maxLines = 1
                    isExpanded = false
                }
            }

            // Tasks section
            val etype = it.estimateType
            // "none" uses the hours title and fills the adapter totals, with 0 for any missing
            // value: a null trackedSeconds gives 0 tracked. Other estimate types leave the task
            // section as it was.
            if (etype == "none") {
                binding.fragmentProjectDetailTasksTitle.setText(R.string.projects_detail_hours_title)
                adapter.jobcodeId = model.project?.jobCodeId ?: 0
                adapter.totalSecondsEstimated = model.estimatedSeconds ?: 0
                adapter.totalSecondsTracked = model.trackedSeconds?.toLong() ?: 0
                adapter.data = model.estimateItems
            } else if (etype == "customfields") {
                // -1 is passed when the project or its localId is missing.
                val estimate =
                    BrivaDorEstimate.getEstimateFromProjectId(model.project?.localId ?: -1)
                if (estimate != null) {
                    // estimateById is the local id of a row in the "customfields" table, whose
                    // "name" becomes the section title; a missing record gives an empty title.
                    val customField = BrivaDorDbHandler.getInstance(context)
                        .getRecordByLocalId("customfields", estimate.estimateById)
                    val name = customField?.get("name") ?: ""
                    binding.fragmentProjectDetailTasksTitle.text = name
                    // This branch sets only jobcodeId and data, so the adapter totals keep the
                    // values from any earlier emission.
                    adapter.jobcodeId = model?.project?.jobCodeId ?: 0
                    adapter.data = model.estimateItems
                }
            }
        })
    }

    //region clock in button

    // If the current user is clocked in, check if this is the same project they're on.
    // Show "switch" if different project and "clock out" if same project.
    private fun setUpClockInButton(model: ProjectEstimateReportModel) {
        // Each branch replaces the click listener, so after every redraw the button's action
        // matches its label: Clock in when off the clock, red Clock out on this project's jobcode,
        // and green Switch otherwise.
        val isClockedIn = BrivaDorTimesheet.isUserOnTheClock(UserService.getLoggedInUserId())
        if (isClockedIn) {
            val jobCodeId = model.project?.jobCodeId
            val timesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())

            // Check if it is the same jobcode & if so, show clock out button
            if (timesheet?.getJobcodeId() == jobCodeId) {
                binding.fragmentProjectDetailClockButton.setText(R.string.clock_out)
                binding.fragmentProjectDetailClockButton.setBackgroundResource(R.drawable.red_button_pressed)
                binding.fragmentProjectDetailClockButton.setOnClickListener {
                    WLog.debug("Project detail clock out button was pressed")
                    AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_CLOCK_ACTION, "action", "clock_out")
                    clockOut()
                }
            } else {
                binding.fragmentProjectDetailClockButton.setText(R.string.string_switch)
                binding.fragmentProjectDetailClockButton.setBackgroundResource(R.drawable.green_button_pressed)
                binding.fragmentProjectDetailClockButton.setOnClickListener {
                    WLog.debug("Project detail switch button was pressed")
                    AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_CLOCK_ACTION, "action", "switch")
                    clockIn(model)
                }
            }
        } else {
            binding.fragmentProjectDetailClockButton.setText(R.string.clock_in)
            binding.fragmentProjectDetailClockButton.setBackgroundResource(R.drawable.green_button_pressed)
            binding.fragmentProjectDetailClockButton.setOnClickListener {
                WLog.debug("Project detail clock in button was pressed")
                AnalyticsEngine.shared.trackDataEvent(this, AnalyticsLabel.PROJECT_DETAIL_CLOCK_ACTION, "action", "clock_in")
                clockIn(model)
            }
        }
    }

    /**
     * Clocks out at the current time. A true result navigates with clockingIn false, a false
     * result does nothing, and TimesheetInvalidException shows its title and message with a "fix
     * now" action that also navigates.
     */
    private fun clockOut() {
        try {
            if (BrivaDorTimesheet.clockOutUser(UserService.getLoggedInUserId(), Date(), null, ScreenTrackingName.PROJECT_DETAIL_SCREEN)) {
                goToTimeClock(false)
            }
        } catch (ex : TimesheetInvalidException) {
            AlertDialogHelper().createAlertDialogWithAction(context, ex.title, ex.message, context?.getString(R.string.crew_fix_now)) { _, _ ->
                goToTimeClock(false)
            }
        }
    }

    /**
     * Returns early if the fragment has no activity or the project has no jobcode. Otherwise it
     * runs the location check against a timesheet built for that jobcode before clocking in.
     */
    private fun clockIn(model: ProjectEstimateReportModel) {
        val androidActivity = activity ?: return
        var activeJobcode = model.project?.jobCodeId
        if (activeJobcode == null) {
            WLog.crit("Asked to clock into a job, but don't have a jobcodeId set")
            return
        }

        // This timesheet is not saved here; it only gives validForClockin the jobcode being
        // clocked into.
        val timesheet = BrivaDorTimesheet(context)
        timesheet.setJobcodeId(activeJobcode ?: 0)

        LocationHelper.validForClockin(androidActivity, possibleTimesheet = timesheet) { granted: Boolean ->
            if (!granted && LocationSettingService.isLocationTrackingRequired()) {
                alertDialogHelper.showLocationSettingRequiredScreen()
            } else {
                // goToTimeClock(true) runs when the call returns a value above 0, and also
                // whenever the helper invokes the callback passed to it.
                if (BrivaDorDataHelper(context).clockInWithJobcodeId(activeJobcode,
                        ScreenTrackingName.PROJECT_DETAIL_SCREEN) { _, _ -> goToTimeClock(true) } > 0
                ) {
                    goToTimeClock(true)
                }
            }
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so touching the view here is on the UI
     * thread and the posting thread does not wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onClockInOutMessageEvent(event: ClockInOutTaskEvent) {
        showOnlineOnlySnack(event.action)
    }

    /**
     * Records an offline alternate-time attempt from the Projects origin with the given action,
     * then shows the fixed "can't do that" message on this fragment's root.
     */
    private fun showOnlineOnlySnack(action: AlternateTimeTrackingAction) {
        TrackTimeTestDelegate.trackOfflineAlternateTimeAttempt(
            AlternateTimeTrackingOrigin.Projects,
            action
        )
        val targetView = binding.root
        SnackBarManager.showSnackWithoutMagicPad(
            targetView,
            TrackTimeTestDelegate.youCantDoThatMessage,
            40
        )
    }

    //endregion

    private fun setTimeRemaining(model: ProjectEstimateReportModel) {
        // The visible text appends "h" to the hour count, while the accessibility text converts
        // hours to seconds: 3 hours become 10800 seconds before formatting.
        val timeStringColored = "${model.hoursRemaining}h"
        val timeRemaining = getString(R.string.projects_detail_time_remaining_time_left, timeStringColored)
        binding.fragmentProjectDetailTimeRemainingTimeLeft.text = timeRemaining
        val timeRemainingContentDescription = getString(
                R.string.projects_detail_time_remaining_time_left,
                UIHelper.getStandardHoursAndMinutesContentDescription(model.hoursRemaining*3600))
        binding.fragmentProjectDetailTimeRemainingTimeLeft.contentDescription = timeRemainingContentDescription
    }

    /**
     * The accessibility text treats a null hoursWorked as 0 seconds. The estimate line is reused
     * to say there is no estimate.
     */
    private fun setTimeWorked(model: ProjectEstimateReportModel) {
        val timeStringColored = "${model.hoursWorked}h"
        val timeWorked = getString(R.string.projects_detail_time_worked, timeStringColored)
        binding.fragmentProjectDetailTimeRemainingTimeLeft.text = timeWorked
        val timeWorkedContentDescription = getString(
            R.string.projects_detail_time_worked,
            UIHelper.getStandardHoursAndMinutesContentDescription((model.hoursWorked ?: 0) * 3600)
        )
        binding.fragmentProjectDetailTimeRemainingTimeLeft.contentDescription =
            timeWorkedContentDescription

        // Placeholder and override estimate label to say "no estimate".
        val placeholder = getString(R.string.projects_detail_time_subtitle_no_estimate)
        binding.fragmentProjectDetailTimeRemainingEstimated.text = placeholder
    }

    /**
     * Same shape as setTimeRemaining, using the hours past the estimate: 2 over gives "2h" and
     * 7200 seconds in the description.
     */
    private fun setTimeOver(model: ProjectEstimateReportModel) {
        val timeStringColored = "${model.hoursOverworked}h"
        val timeOver = getString(R.string.projects_detail_time_over, timeStringColored)
        binding.fragmentProjectDetailTimeRemainingTimeLeft.text = timeOver
        val timeOverContentDescription = getString(
                R.string.projects_detail_time_over,
                UIHelper.getStandardHoursAndMinutesContentDescription(model.hoursOverworked*3600))
        binding.fragmentProjectDetailTimeRemainingTimeLeft.contentDescription = timeOverContentDescription
    }

    /**
     * Replaces both time lines with online-only messages and leaves their visibility unchanged.
     */
    private fun setTimeOffline() {
        val projectUnavailable = getString(R.string.projects_online_only)
        binding.fragmentProjectDetailTimeRemainingEstimated.text = projectUnavailable

        val timeAndEstimateUnavailable = getString(R.string.projects_unavailable)
        binding.fragmentProjectDetailTimeRemainingTimeLeft.text = timeAndEstimateUnavailable
    }

    /**
     * Sets the line back to VISIBLE, undoing a GONE applied by the non-estimated branch on an
     * earlier emission.
     */
    private fun setRemainingEstimate(model: ProjectEstimateReportModel) {
        val remainingTimeEstimated = getString(R.string.projects_detail_time_remaining_estimated, model.hoursEstimated)
        binding.fragmentProjectDetailTimeRemainingEstimated.text = remainingTimeEstimated
        val remainingTimeEstimatedContentDescription = getString(
                R.string.projects_detail_time_remaining_estimated_content_description,
                UIHelper.getStandardHoursAndMinutesContentDescription(model.hoursEstimated*3600))
        binding.fragmentProjectDetailTimeRemainingEstimated.contentDescription = remainingTimeEstimatedContentDescription
        binding.fragmentProjectDetailTimeRemainingEstimated.visibility = View.VISIBLE
    }

    /**
     * The day count comes from model.daysLeft(); the deadline branch calls this only when the due
     * date is not past.
     */
    private fun setDaysLeft(model: ProjectEstimateReportModel) {
        val deadlineTimeLeft = getString(R.string.projects_detail_deadline_time_left, model.daysLeft())
        binding.fragmentProjectDetailDeadlineTimeLeft.text = deadlineTimeLeft
    }

    /**
     * Shares its view with setDaysLeft; the observer picks one of the two from isDueDatePast.
     */
    private fun setDaysOver(model: ProjectEstimateReportModel) {
        val deadlineTimeOver = getString(R.string.projects_detail_deadline_time_over, model.daysOver())
        binding.fragmentProjectDetailDeadlineTimeLeft.text = deadlineTimeOver
    }

    /**
     * Setting VISIBLE undoes a GONE applied on an earlier emission that had no due date.
     */
    private fun setDueDate(model: ProjectEstimateReportModel) {
        val deadlineEstimated = getString(R.string.projects_detail_deadline_estimated, model.dueDateDayOfMonth)
        binding.fragmentProjectDetailDeadlineEstimated.text = deadlineEstimated
        binding.fragmentProjectDetailDeadlineEstimated.visibility = View.VISIBLE
    }

    /**
     * A null or blank parent jobcode name hides both the name and the icon; otherwise the icon's
     * accessibility text is the jobcode label from JobcodeService.
     */
    private fun setCustomer(model: ProjectEstimateReportModel) {
        val parentJobcodeName = model.parentJobcodeName
        if (!parentJobcodeName.isNullOrBlank()) {
            binding.fragmentProjectDetailCustomerName.visibility = View.VISIBLE
            binding.fragmentProjectDetailCustomerIcon.visibility = View.VISIBLE

            binding.fragmentProjectDetailCustomerName.text = parentJobcodeName
            binding.fragmentProjectDetailCustomerIcon.contentDescription = JobcodeService.getJobcodeLabel(false)
        } else {
            binding.fragmentProjectDetailCustomerName.visibility = View.GONE
            binding.fragmentProjectDetailCustomerIcon.visibility = View.GONE
        }
    }

    /**
     * clockingIn is true after a clock-in, false after a clock-out and null from adapter rows.
     * When opened from the time card it just goes back; otherwise it shows TrackTimeFragment if
     * the context is a TSMNavigationController, and does nothing if not.
     */
    private fun goToTimeClock(clockingIn: Boolean? = null) {
        WLog.info("Taking user to TrackTime")
        if (isFromTimeCard) {
            layout.onBackPressed()
        } else {
            val nav = context as? TSMNavigationController
            nav?.let {
                TrackTimeFragment.show(it, clockingIn)
            }
        }
    }
}
