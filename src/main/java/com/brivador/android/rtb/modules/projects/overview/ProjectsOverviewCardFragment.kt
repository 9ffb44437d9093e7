/*
 * Shows a one-project summary card. It asks the fragment-scoped controller for page 1 of the
 * projects list with one item per page, and draws the first project it gets back. onCreateView
 * attaches the observer before it starts the load, so the first result cannot arrive unobserved.
 * Each one-per-page response either shows the empty state or stores the model. It then redraws the
 * spinner, name, progress circle, due date and hour texts, and rewires the card's four tap
 * targets. The first response that gets past the empty check also ends the overview card workflow,
 * once per setObservers call.
 */
package com.brivador.android.rtb.modules.projects.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.brivador.android.hammerhead.R
import com.brivador.android.hammerhead.databinding.ProjectsOverviewCardFragmentBinding
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TSMNavigationController
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.rtb.components.BrivaDorNestedFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.notification.ShowSnackbarEvent
import com.brivador.android.rtb.modules.projects.ProjectsController
import com.brivador.android.rtb.modules.projects.ProjectsTabsFragment
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.OverviewTabWorkflow
import com.brivador.android.rtb.modules.workflow.ProjectsOverviewCardWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.setSafeOnClickListener
import com.brivador.android.utils.throttle
import com.brivador.android.utils.extensions.gone
import com.brivador.android.utils.extensions.invisible
import com.brivador.android.utils.extensions.setTextOrHide
import com.brivador.android.utils.extensions.visible
import java.text.NumberFormat
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class ProjectsOverviewCardFragment : BrivaDorNestedFragment(), AnalyticsTracking {
    /**
     * The project being shown. It is null until a response arrives, and the render helpers and
     * navigation methods all read it through null-safe calls.
     */
    private var projectModel: ProjectEstimateReportModel? = null
    lateinit var controller: ProjectsController
    lateinit var binding: ProjectsOverviewCardFragmentBinding
    /**
     * Set to true by setObservers and cleared after the first rendered response, so the workflow
     * end call fires only once per view.
     */
    private var isFirstLoad = false

    /**
     * These analytics values are also passed by hand to trackButtonTap in navigateToActivityFeed.
     */
    override val analyticsScopeArea: String = "projects"
    override val analyticsScreenName: String = "projects_overview_card"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProjectsOverviewCardFragmentBinding.inflate(inflater, container, false)
        // ViewModelProvider(this) scopes the controller to this fragment rather than its activity,
        // so the list it holds belongs to this card.
        controller = ViewModelProvider(this)[ProjectsController::class.java]
        setObservers()
        loadProjectEstimateReport()
        return binding.root
    }

    private fun setObservers() {
        isFirstLoad = true
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, and each
        // new view registers again.
        controller.projectsList.observe(viewLifecycleOwner) { response ->
            if (response.data?.perPage == 1) {
                // Check if list of projects is empty
                if (response.data?.response?.isEmpty() == true && response.success) {
                    binding.overviewProjectCardContentLayout.gone()
                    binding.overviewProjectCardEmptyState.visible()
                    return@observe
                }
                binding.overviewProjectCardContentLayout.visible()
                binding.overviewProjectCardEmptyState.gone()

                response.data?.response?.let {
                    // With a page size of one, first() is the only project in the page.
                    projectModel = it.first()
                    updateProjectUI()
                }

                if (isFirstLoad) {
                    OverviewTabWorkflow.endWithChecks(ProjectsOverviewCardWorkflow)
                    isFirstLoad = false
                }
            }
        }
    }

    fun loadProjectEstimateReport() {
        // The request runs inside throttle, keyed on this fragment with a 30-second window.
        throttle(this, 30.toDuration(DurationUnit.SECONDS)) {
            // If the fragment is not attached there is no context, and no request is made.
            context?.let {
                controller.updateProjectsList(it, search = null, perPage = 1, page = 1)
            }
        }
    }

    private fun updateProjectUI() {
        // The spinner-or-content choice is made first, and the fields are then filled whichever
        // view ends up visible.
        updateLoadingState()
        setButtonHandlers()
        binding.overviewProjectCardProjectName.text = projectModel?.projectName.orEmpty()
        setCircleProgress()
        setDueDateText()
        setEstimateText()
    }

    /**
     * Fills the circle with tracked time divided by estimated time. For example, 3600 tracked of
     * 7200 estimated gives 0.5, drawn as 50. 9000 of 7200 gives 1.25, which is clamped to a full
     * circle in the over color. An estimate of 0 gives a full circle in the normal color. With no
     * estimate, 0 tracked gives an empty circle and any positive value gives a full one. With
     * tracked time null, progress stays 0.
     */
    private fun setCircleProgress() {
        // Get color from attribute
        val fragmentContext = context ?: return
        val typedArray = fragmentContext.obtainStyledAttributes(
            intArrayOf(
                R.attr.progressBarColor,
                R.attr.progressBarOverColor
            )
        )
        // If a theme attribute is missing, getColor falls back to 0.
        val circleColor = typedArray.getColor(0, 0)
        val overCircleColor = typedArray.getColor(1, 0)
        // The TypedArray is recycled once both colors are read. Reading it after this is not
        // allowed.
        typedArray.recycle()

        var progress = 0f
        var progressColor = circleColor

        // Set circle progress
        val trackedSeconds = projectModel?.trackedSeconds?.toInt()
        trackedSeconds?.let {
            projectModel?.estimatedSeconds?.let { estimatedSeconds ->
                if(estimatedSeconds > 0) {
                    val format = NumberFormat.getPercentInstance()
                    format.minimumFractionDigits = 0
                    progress = it.toFloat()/estimatedSeconds.toFloat()
                    // Over the estimate: full circle in the "over" color
                    if (progress.toDouble() > 1.0) {
                        progressColor = overCircleColor
                        progress = 1f
                    }
                }else{
                    progress = 1f
                }
            } ?: run {
                progress = when {
                    trackedSeconds <= 0 -> 0f // NOT STARTED
                    else -> 1f // IN PROGRESS
                }
            }
        }

        // The progress fraction, from 0 to 1, is scaled to the 0–100 range used by the circle
        // view.
        binding.overviewProjectsCardCircle.progress = progress * 100
        binding.overviewProjectsCardCircle.foregroundProgressColor = progressColor
    }

    /**
     * Builds two lines of text. The status line shows hours over or remaining for estimated
     * projects, or hours worked otherwise. The second line shows the estimated total whenever
     * estimatedSeconds is set. Each string stays empty when its case does not apply before it goes
     * to setTextOrHide.
     */
    private fun setEstimateText() {
        context?.let { context ->
            if (!NetworkUtil.isNetworkOnline()) {
                binding.overviewProjectCardProjectHourEstimateStatus.text =
                    context.resources.getString(R.string.projects_list_offline_title)
                binding.overviewProjectCardProjectHourEstimate.gone()
                // let is inline, so this return leaves setEstimateText itself, not only the
                // lambda, and the online texts below are skipped.
                return
            }

            var hourStatus = ""
            var hourWorked = ""
            projectModel?.let {
                if (it.isEstimated()) {
                    hourWorked = if (it.isOverdue()) {
                        context.resources.getString(
                            R.string.projects_detail_time_over,
                            "${it.hoursOverworked}h"
                        )
                    } else {
                        context.resources.getString(
                            R.string.projects_detail_time_remaining_time_left,
                            "${it.hoursRemaining}h"
                        )
                    }
                } else {
                    // The worked-hours text and its spoken description are set only when
                    // hoursWorked is known. The description uses the singular resource when hours
                    // equals exactly 1.
                    if (it.hoursWorked != null) {
                        val hours = it.hoursWorked ?: 0
                        hourWorked =
                            context.resources.getString(R.string.projects_detail_time_worked, "${hours}h")

                        binding.overviewProjectCardProjectHourEstimateStatus.contentDescription = if (hours == 1) {
                            String.format(context.resources.getString(R.string.cd_hour_worked), 1)
                        } else {
                            String.format(context.resources.getString(R.string.cd_hours_worked), hours)
                        }
                    }
                }
                if (it.estimatedSeconds != null) {
                    hourStatus = getString(
                        R.string.projects_detail_time_remaining_estimated,
                        it.hoursEstimated
                    )

                    // hoursEstimated is a Long, so it is compared to 1L to choose the singular
                    // spoken form.
                    binding.overviewProjectCardProjectHourEstimate.contentDescription = if (it.hoursEstimated == 1L) {
                        String.format(context.resources.getString(R.string.cd_of_hour_estimated), 1)
                    } else {
                        String.format(context.resources.getString(R.string.cd_of_hours_estimated), it.hoursEstimated)
                    }
                }
            }

            binding.overviewProjectCardProjectHourEstimateStatus.setTextOrHide(hourWorked)
            binding.overviewProjectCardProjectHourEstimate.setTextOrHide(hourStatus)
        }
    }

    private fun setDueDateText() {
        context?.let { context ->
            val dateStatus = projectModel?.getDueDateText(context).orEmpty()
            binding.overviewProjectCardProjectDateEstimate.setTextOrHide(dateStatus)
        }
    }

    /**
     * Shows the spinner only while online with no estimate yet. INVISIBLE keeps the content's
     * layout space so the card does not change size. Offline, or once an estimate exists, the
     * content is shown and the spinner removed.
     */
    private fun updateLoadingState() {
        if (projectModel?.estimatedSeconds == null && NetworkUtil.isNetworkOnline()) {
            binding.overviewProjectCardProgressBar.visible()
            binding.overviewProjectCardContentLayout.invisible()
        } else {
            binding.overviewProjectCardProgressBar.gone()
            binding.overviewProjectCardContentLayout.visible()
        }
    }

    /**
     * Called on every rendered response, so the listeners always act on the latest projectModel.
     */
    private fun setButtonHandlers() {
        binding.overviewProjectCardViewAll.setSafeOnClickListener {
            AnalyticsEngine.shared.trackButtonTap(
                this,
                AnalyticsLabel.PROJECTS_OVERVIEWCARD,
                "projects_overview_card"
            )

            (activity as? TSMNavigationController)?.setTab(TabConfiguration.Tabs.Projects)
        }

        binding.overviewProjectsCardClockInBackground.setSafeOnClickListener {
            // If the fragment is not attached to an activity, the tap is ignored.
            val fragmentActivity = activity ?: return@setSafeOnClickListener

            // Clocking in needs the project's job code. Without one, the tap is logged at critical
            // level and dropped.
            val jobcodeId = projectModel?.project?.jobCodeId
            if (jobcodeId == null) {
                WLog.crit("Asked to clock into a job, but don't have a jobcodeId set")
                return@setSafeOnClickListener
            }

            // The draft timesheet carries only the job code and is passed to the location check as
            // the possible clock-in.
            val tsheet = BrivaDorTimesheet(context)
            tsheet.jobcodeId = jobcodeId

            LocationHelper.validForClockin(
                fragmentActivity,
                possibleTimesheet = tsheet,
                clockinValidCompletion = { success ->
                    if (!success && LocationSettingService.isLocationTrackingRequired()) {
                        alertDialogHelper.showLocationSettingRequiredScreen()
                    } else {
                        val jobcode = JobcodeDao.findById(jobcodeId)
                        // clockIn reports success as a Boolean. On true the user is taken to the
                        // time clock. On false the error is logged and a snackbar is posted
                        // through the event bus, using the application context for the text.
                        if (TimesheetService.clockIn(
                                UserService.getLoggedInUserId(),
                                jobcode,
                                screenName = ScreenTrackingName.OVERVIEW_SCREEN_PROJECT_CARD
                            )
                        ) {
                            goToTimeClock()
                        } else {
                            WLog.error("Error clocking user in from Project overview card, user was not put on the clock")

                            EventBusUtils.post(
                                ShowSnackbarEvent(
                                    BrivaDorMobile.getContext().getString(
                                        R.string.timesheet_validation_clock_in_failed_please_try_again
                                    )
                                )
                            )
                        }
                    }
                }
            )
        }

        binding.overviewProjectsCardPostBackground.setSafeOnClickListener {
            navigateToActivityFeed()
        }

        binding.overviewProjectCardContentLayout.setSafeOnClickListener {
            navigateToProjectDetails()
        }
    }

    private fun navigateToProjectDetails() {
        AnalyticsEngine.shared.trackDataEvent(
            this,
            AnalyticsLabel.PROJECT_LIST_CARD_DETAIL_ACTION,
            "action",
            ""
        )
        // Both navigation methods put the model under the same bundle key.
        val bundle = Bundle()
        bundle.putParcelable(
            "projectEstimateReportModel",
            projectModel
        )
        (activity as? TSMNavigationController)?.startFragment(
            ProjectsTabsFragment::class.java,
            bundle
        )
    }

    private fun navigateToActivityFeed() {
        val additionalData = HashMap<String, String>()
        // If the project or its id is null, toString gives the text "null", and that text is what
        // gets sent to analytics.
        additionalData["project_id"] = projectModel?.project?.brivadorId.toString()
        AnalyticsEngine.shared.trackButtonTap(
            AnalyticsLabel.PROJECTLISTCARD_VIEWACTIVITYACTION,
            analyticsScopeArea,
            analyticsScreenName,
            "view_activity",
            additionalData
        )
        val bundle = Bundle()
        // Falls back to 0 when the project id is missing.
        bundle.putInt("projectId", projectModel?.project?.brivadorId ?: 0)
        bundle.putBoolean("goToActivityFeed", true)
        bundle.putParcelable("projectEstimateReportModel", projectModel)
        (activity as? TSMNavigationController)?.startFragment(
            ProjectsTabsFragment::class.java,
            bundle
        )
    }

    /**
     * Casts the fragment's context, not its activity. If that context is not a
     * TSMNavigationController, nothing is shown.
     */
    internal fun goToTimeClock() {
        WLog.info("Taking user to TrackTime")
        (context as? TSMNavigationController)?.let { navController ->
            TrackTimeFragment.show(navController, true)
        }
    }
}
