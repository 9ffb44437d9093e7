/*
 * Builds and runs a bottom action sheet that offers ways to clock in. It can show an optional
 * start-time picker, suggested timesheets grouped by source, a nearby-job entry, a geofence entry
 * from the most recent active draft, a barcode entry, and a final new-jobcode entry. onCreate
 * loads suggestions and builds the item list before any view exists. onViewCreated fetches the
 * activity-scoped TrackTimeViewModel, which the clock-in and jobcode-list paths rely on. A chosen
 * suggestion is clocked into directly through the view model; open-ended choices post an event bus
 * message carrying a Bundle. editedStartTime, set by the picker, is shared state that several item
 * types read when clicked.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.components.actionSheet.ActionSheet
import com.brivador.android.rtb.components.time.DateTimeFragment
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsTracking
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.barcode.BarcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.permissions.PermissionService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.trackTime.HandleBarcodeClockInEvent
import com.brivador.android.rtb.modules.trackTime.NearbyJobSelectionEvent
import com.brivador.android.rtb.modules.trackTime.SelectGeofenceCompletionEvent
import com.brivador.android.rtb.modules.trackTime.SelectNewCompletionEvent
import com.brivador.android.rtb.modules.trackTime.TrackTimeFragment
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.rtb.modules.workflow.SelectCustomerBottomSheetWorkflow
import com.brivador.android.utils.toDate
import com.brivador.android.utils.extensions.setHeightDp
import com.brivador.android.utils.extensions.updateMarginsRelativeDp
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.PermissionHelper
import com.brivador.android.utils.helpers.UIHelper
import com.brivador.android.utils.helpers.UIHelperKt

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
    Manages an "action sheet" pop up with a list of jobs that the user can select from. The job selected is then clocked into.
    The selections may come from what the user recently clocked into, his/her schedule, nearby locations, or they may start a new selection routine.
 */
class TimesheetSelectionActionSheet : ActionSheet(), AnalyticsTracking {
    companion object {

        /**
         * The flags are set on the new instance rather than in fragment arguments, so
         * onSaveInstanceState and onCreate carry them across recreation. The picker is hidden only
         * when clocking in from the time clock without switching. For example, forSwitch=false
         * with clockingInFromTimeClock=true gives false, while forSwitch=true gives true whatever
         * the other flag is.
         */
        fun newInstance(forSwitch: Boolean = false, clockingInFromTimeClock: Boolean): TimesheetSelectionActionSheet {
            return TimesheetSelectionActionSheet().apply {
                this.forSwitch = forSwitch
                displayStartTimeSelector = (!clockingInFromTimeClock || forSwitch)
            }
        }
    }

    // if `forSwitch` is true, then we are clocking out of one completion and into this one
    private var forSwitch = false

    /**
     * Read only by buildTimesheetSelections, which also requires
     * PermissionService.canEditTimesheets() before adding the start-time item.
     */
    private var displayStartTimeSelector = false
    /**
     * Stays null until the picker reports a change. While null, suggestions keep their own start,
     * and the new-jobcode and nearby paths pass null to the view model.
     */
    var editedStartTime: Date? = null

    // whether the user has/is selecting from the list of jobcodes in the action sheet
    private var userSelectedItem = false
    /**
     * Assigned in onViewCreated. Any click handler that touches it before the view is created
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var trackTimeViewModel: TrackTimeViewModel;

    override val analyticsScopeArea: String = "timesheets"
    override val analyticsScreenName: String = "track_time_clock_in_bottom_sheet"
    override val setExpanded = true
    override val useSecondaryButton = true
    override val fragmentManagerTag = "TimesheetSelectionActionSheet"

    /**
     * Evaluated once, when the sheet instance is constructed, and then used to load suggestions in
     * onCreate.
     */
    private val currentUserId = UserService.getLoggedInUserId()
    /**
     * Groups appear in the sheet in the order each source is first met in this list, because
     * groupBy keeps encounter order.
     */
    private var possibleTimesheets = listOf<PossibleTimesheet>()

    /**
     * Picks the branch in selectNewCompletion. Only these three open-ended flows go through it;
     * concrete suggestions go through selectRecentCompletion.
     */
    enum class TimesheetSelectionType {
        NEW_JOBCODE_SELECTION,
        BARCODE_SELECTION,
        NEARBY_JOB_SELECTION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the flags from the bundle only when the fragment is recreated; on first
        // creation the values set by newInstance stay in place.
        savedInstanceState?.let {
            forSwitch = it.getBoolean("forSwitch", false)
            displayStartTimeSelector = it.getBoolean("displayStartTimeSelector", false)
        }

        // Must run before buildTimesheetSelections, which reads possibleTimesheets to add
        // suggestion rows.
        possibleTimesheets = TimesheetSelectionFactory.getTimesheetSuggestions(currentUserId)

        items = buildTimesheetSelections()
        reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackTimeViewModel = ViewModelProvider(requireActivity()).get(TrackTimeViewModel::class.java)

        SelectCustomerBottomSheetWorkflow.end()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("forSwitch", forSwitch)
        outState.putBoolean("displayStartTimeSelector", displayStartTimeSelector)
        super.onSaveInstanceState(outState)
    }

    /**
     * userSelectedItem is set only inside trackButtonTapWithJobcodeType. So when the sheet closes
     * without any item click reaching it, clock state is reloaded; after a real selection the
     * reload is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(!userSelectedItem) {
            dismissListener()
        }
    }

    /**
     * Clocks into a concrete suggestion. When clocking in from the time clock and a draft exists,
     * the draft itself is reused: its jobcode is overwritten with the suggestion's, and its start
     * too for geofence suggestions. Otherwise the suggestion's own timesheet is passed on. When
     * switching to the jobcode that is already active, an extra analytics event marks a
     * same-jobcode switch before clock-in.
     */
    private fun selectRecentCompletion(possibleTimesheet: PossibleTimesheet) {
        // Only a fresh clock-in advances the workflow step; a switch leaves it untouched.
        if(!forSwitch) {
            ClockInWorkflow.selectJobcode()
        }

        val timesheet = if(trackTimeViewModel.clockingInFromTimeClock) {
            // also returns the mutated draft. If draftTimesheet is null, the elvis operator falls
            // back to the suggestion's timesheet.
            trackTimeViewModel.draftTimesheet?.also { draftTimesheet ->
                draftTimesheet.jobcodeId = possibleTimesheet.timesheet.jobcodeId

                if(possibleTimesheet.source == PossibleTimesheetSource.GEOFENCE)
                    draftTimesheet.start = possibleTimesheet.timesheet.start

            } ?: possibleTimesheet.timesheet
        } else possibleTimesheet.timesheet


        if (forSwitch) {
            trackTimeViewModel.activeTimesheet?.let { activeTimesheet ->
                if (activeTimesheet.jobcodeId == possibleTimesheet.timesheet.jobcodeId) {
                    // The tab property tells whether the switch came from the time clock tab or
                    // from the timesheet list.
                    val from =
                        if (trackTimeViewModel.isOnTimeClockTab) "timeclock" else "timesheet_list"
                    AnalyticsEngine.shared.trackDataEvent(
                        this,
                        AnalyticsLabel.MYTIMECARD_SWITCH,
                        "recent",
                        "same_jobcode",
                        mapOf("tab" to from)
                    )
                }
            }
        }

        // The same entry point is used for both clock-in and switch; forSwitch tells the view
        // model which one to do.
        trackTimeViewModel.clockInToTimesheet(
            requireActivity(),
            timesheet,
            trackTimeViewModel.clockInWorkflow,
            forSwitch,
            ScreenTrackingName.TRACK_TIME_SCREEN_ACTION_SHEET)
    }

    /**
     * Open-ended flows do not clock in here. They store any start time on the shared view model,
     * then post an event whose Bundle configures the next screen.
     */
    private fun selectNewCompletion(timesheetSelectionType: TimesheetSelectionType, startTime: Date?) {
        when(timesheetSelectionType) {
            TimesheetSelectionType.NEW_JOBCODE_SELECTION -> {
                trackTimeViewModel.clockInStartTime = startTime
                // Marks the start of the jobcode list performance measurement before the event
                // triggers navigation.
                TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE)
                val bundle = Bundle()
                bundle.putBoolean("for_switch", forSwitch)
                // set rootclass for the jobcode list screen
                bundle.putSerializable("rootClass", TrackTimeFragment::class.java)
                // show project tasks in the jobcode list
                bundle.putBoolean("show_project_tasks", true)
                EventBusUtils.post(SelectNewCompletionEvent(bundle))
            }
            // The event is posted only when camera permission is granted; otherwise this branch
            // only cancels the QR-code workflow.
            TimesheetSelectionType.BARCODE_SELECTION -> {
                // cancels the QR code clock in workflow and fires barcode clock in when the camera permission is granted.
                ClockInWorkflow.qrCodeClockInCancel()
                // Runs in lifecycleScope, so the check is cancelled if the sheet's lifecycle ends
                // first.
                lifecycleScope.launch {
                    if (PermissionHelper.isPermissionGranted(requireActivity(), Manifest.permission.CAMERA)) {
                        EventBusUtils.post(HandleBarcodeClockInEvent())
                    }
                }
            }
            // Same list screen as a new jobcode selection, but the source and navigationSource
            // keys mark it as coming from the nearby entry.
            TimesheetSelectionType.NEARBY_JOB_SELECTION -> {
                TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE)
                trackTimeViewModel.clockInStartTime = startTime
                val bundle = Bundle().apply {
                    putSerializable("rootClass", TrackTimeFragment::class.java)
                    putString("source", "from_nearby")
                    putString("navigationSource", "nearby")
                    putBoolean("show_project_tasks", true)
                    putBoolean("for_switch", forSwitch)
                }
                EventBusUtils.post(NearbyJobSelectionEvent(bundle))
            }
        }
    }

    /**
     * Used when the draft's location has several assigned jobcodes. The start time comes from the
     * draft's startTime, not from editedStartTime, and location_id lets the list screen know which
     * location the jobcodes belong to.
     */
    private fun selectGeofenceCompletion(draftTimesheet: BrivaDorDraftTimesheet) {
        TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.JOBCODE_LIST_PERFORMANCE)
        trackTimeViewModel.clockInStartTime = draftTimesheet.startTime.toDate()
        val bundle = Bundle().apply {
            // set rootclass for the jobcode list screen
            putSerializable("rootClass", TrackTimeFragment::class.java)
            putString("source", "location")
            putInt("location_id", draftTimesheet.locationId)

            // show project tasks in the jobcode list
            putBoolean("show_project_tasks", true)
            putBoolean("for_switch", forSwitch)
        }
        EventBusUtils.post(SelectGeofenceCompletionEvent(bundle))
    }

    /**
     * Called from onDismiss only when no item selection was recorded, so clock state is refreshed
     * after an abandoned sheet.
     */
    private fun dismissListener() {
        WLog.info("Actionsheet dismissed, reload the time card state")
        trackTimeViewModel.reloadClockStateAsync()
    }

    /**
     * Item order: optional start time, title, suggestions by source group, nearby (only with the
     * setting on and fine location granted), geofence (only with an active draft), barcode (only
     * if enabled), then new jobcode last every time. Example: no picker, no draft, nearby off,
     * barcode on, two recent suggestions gives title, two jobs, barcode, new jobcode: five items.
     */
    private fun buildTimesheetSelections(): List<ActionSheetItem> {
        val actionSheetItems = mutableListOf<ActionSheet.ActionSheetItem>()
        val assignedJobcodeIds = mutableListOf<Int>()
        val nearbyJobsEnabled = LocationSettingService.isNearbyJobsEnabled()
        // Uses the application context, so the check does not need the fragment to be attached.
        // Only fine location counts as granted.
        val deviceLocationPermission = ContextCompat.checkSelfPermission(BrivaDorMobile.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        val hasGrantedLocationPermission = deviceLocationPermission == PackageManager.PERMISSION_GRANTED
        val showNearbyJobcode = nearbyJobsEnabled && hasGrantedLocationPermission

        // When present, this draft both adds the geofence item and filters suggestions by its
        // location's assigned jobcodes.
        val draftTimesheet = BrivaDorDraftTimesheet.getMostRecentActiveDraftTimesheetForClockIn()
        if(draftTimesheet != null) {
            assignedJobcodeIds.addAll(LocationDao.getAssignedLocalJobcodeIdsForLocation(draftTimesheet.locationId))
        }

        if(displayStartTimeSelector && PermissionService.canEditTimesheets()) {
            actionSheetItems += TimesheetSelectionStartTime()
        }

        val jobcodeLabel = JobcodeService.getJobcodeLabel(true)
        val title = BrivaDorMobile.getContext().getString(R.string.select_a_jobcode, jobcodeLabel)
        actionSheetItems.add(TimesheetSelectionActionSheetTitle(title))

        if (possibleTimesheets.isNotEmpty()) {
            // group the possibleTimesheets by source to organize them in the action sheet
            val sourceGroupedPossibleTimesheets = possibleTimesheets.groupBy { it.source }

            // Example: assigned jobcodes [5, 7] and suggestions with jobcodes 5 and 9 leave only
            // 9, since jobcode 5 is reachable through the geofence item.
            sourceGroupedPossibleTimesheets.forEach { entry ->
                val possibleTimesheetGroup = entry.value.mapNotNull { possibleTimesheet ->
                    // leave out suggestions whose jobcode is already assigned to the geofence location
                    if(assignedJobcodeIds.contains(possibleTimesheet.timesheet.jobcodeId)) {
                        null
                    } else possibleTimesheet
                }

                // A group whose suggestions were all filtered out adds no rows.
                if(possibleTimesheetGroup.isNotEmpty()) {
                    actionSheetItems += possibleTimesheetGroup.map { possibleTimesheet ->
                        TimesheetSelectionActionSheetJobs(possibleTimesheet)
                    }
                }
            }
        }

        if(showNearbyJobcode || draftTimesheet != null) {
            if(showNearbyJobcode) {
                actionSheetItems += TimesheetSelectionActionSheetNearbyJobSelector()
            }

            if(draftTimesheet != null) {
                actionSheetItems += TimesheetSelectionActionSheetGeofenceSelector(draftTimesheet)
            }
        }

        if(BarcodeService.isBarcodeEnabled()) {
            actionSheetItems.add(TimesheetSelectionActionSheetBarcodeSelector())
        }
        actionSheetItems.add(TimesheetSelectionActionSheetNewJobcodeSelector())
        return actionSheetItems
    }

    /**
     * Marks userSelectedItem before logging, which stops onDismiss from reloading. A null source
     * means the new-jobcode item. Clicks that return early without calling this, such as the
     * nearby item while loading or the geofence item with no location, leave the flag false.
     */
    private fun trackButtonTapWithJobcodeType(source: PossibleTimesheetSource? = null) {
        userSelectedItem = true
        val jobcodeType = when(source) {
            null -> "new_jobcode"
            PossibleTimesheetSource.RECENT_TIMESHEET -> "recent"
            PossibleTimesheetSource.SCHEDULE_EVENT -> "schedule"
            PossibleTimesheetSource.GEOFENCE -> "geofence"
            PossibleTimesheetSource.NEARBY -> "nearby"
            PossibleTimesheetSource.BARCODE -> "qr_code"
        }
        AnalyticsEngine.shared.trackButtonTap(this,
            label = AnalyticsLabel.TRACKTIME_BOTTOMSHEETSELECTION,
            buttonDetail = "track_time_bottom_sheet_list_item",
            properties = mapOf("jobcode_type" to jobcodeType))
    }

    /**
     * Shows one suggestion. Only schedule and recent sources get styling and text; other sources
     * leave the layout as inflated.
     */
    inner class TimesheetSelectionActionSheetJobs(
        private val possibleTimesheet: PossibleTimesheet
    ): ActionSheetItem() {
        override val viewId = R.layout.item_generic_action_sheet_basic
        override fun populateView(view: View) {
            val icon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            val name = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
            val subtitle = view.findViewById<TextView>(R.id.generic_action_sheet_action_subtitle)

            when(possibleTimesheet.source) {
                PossibleTimesheetSource.SCHEDULE_EVENT -> {
                    // Picks 12- or 24-hour formatting from the user setting. A 12 value selects
                    // "h:mma"; anything else uses "HH:mm".
                    val format = if(SettingService.getTimeFormat() == 12){
                        "h:mma"
                    } else "HH:mm" // 24 hour time format.
                    val dateTimeHelper = DateTimeHelper.getInstance()
                    view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
                    icon.setImageResource(R.drawable.ic_calendar)
                    name.text = possibleTimesheet.timesheet.jobcodeName
                    val scheduleStart = possibleTimesheet.timesheet.start
                    if (scheduleStart != null) {
                        subtitle.visibility = View.VISIBLE
                    }
                    // Example: a 9:00 AM start in 12-hour mode formats as "9:00AM", then
                    // lowercases to "9:00am" and follows the start-time label.
                    subtitle.text = BrivaDorMobile.getContext().getString(R.string.schedule_start_time) + " " +
                            dateTimeHelper.stringFromDate(scheduleStart, format).lowercase(Locale.getDefault())
                    // After display, the suggestion's start is cleared. Clicking it then clocks in
                    // with editedStartTime if set, or with no start.
                    possibleTimesheet.timesheet.start = null
                }

                PossibleTimesheetSource.RECENT_TIMESHEET -> {
                    view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
                    icon.setImageResource(com.intuit.time.R.drawable.ic_clock)
                    name.text = possibleTimesheet.timesheet.jobcodeName
                    // Recent suggestions show the parent job as a subtitle only when it is not
                    // blank.
                    possibleTimesheet.parentJobName?.let {
                        if(it.isNotBlank()) {
                            subtitle.apply {
                                visibility = View.VISIBLE
                                text = it
                            }
                        }
                    }
                }
                else -> {}
            }
        }

        /**
         * A picked start time overrides the suggestion's start by mutating the shared
         * PossibleTimesheet before clock-in.
         */
        override fun onClick() {
            trackButtonTapWithJobcodeType(possibleTimesheet.source)
            editedStartTime?.let {
                possibleTimesheet.timesheet.start = it
            }
            selectRecentCompletion(possibleTimesheet)
        }
    }

    /**
     * init resolves the draft's location. When exactly one jobcode is assigned there, it prebuilds
     * a timesheet for that jobcode, starting at the draft's start time. If building the location
     * or jobcode yields null, the fields stay null and the item falls back to the list or the
     * error state.
     */
    inner class TimesheetSelectionActionSheetGeofenceSelector(val draftTimesheet: BrivaDorDraftTimesheet): ActionSheetItem() {
        override val viewId = R.layout.item_generic_action_sheet_basic
        private var location: BrivaDorLocation? = null
        private var geofenceTimesheet: BrivaDorTimesheet? = null
        init {
            location = tryOptional { BrivaDorLocation(BrivaDorMobile.getContext(), draftTimesheet.locationId) }
            location?.let { timeclockLocation ->
                // if there is only one jobcode associated with this location, set it in a timesheet
                if(LocationDao.getAssignedLocalJobcodeIdsForLocation(timeclockLocation.getLocalId()).size == 1) {
                    // get the jobcode object
                    val jobcode = tryOptional { BrivaDorJobcode(BrivaDorMobile.getContext(), LocationDao.getAssignedLocalJobcodeIdsForLocation(timeclockLocation.getLocalId())[0]) }
                    jobcode?.let {
                        geofenceTimesheet = BrivaDorTimesheet(BrivaDorMobile.getContext()).apply {
                            jobcodeId = it.localId
                            jobcodeName = it.name
                            start = draftTimesheet.startTime.toDate()
                        }
                    }
                }
            }
        }
        override fun populateView(view: View) {
            val name = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
            val actionIcon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            val subtitle = view.findViewById<TextView>(R.id.generic_action_sheet_action_subtitle)
            val chevronIcon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_check_mark)
            view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
            actionIcon.visibility = View.VISIBLE
            actionIcon.setImageResource(R.drawable.ic_location_marker)
            val format = if(SettingService.getTimeFormat() == 12) {
                "h:mma"
            } else "HH:mm"

            // Three display states, checked in order: a prebuilt single-job timesheet, a location
            // with several jobs, or an error message when the location could not be loaded.
            when {
                geofenceTimesheet != null -> {
                    geofenceTimesheet?.let { timesheet ->
                        name.text = timesheet.jobcodeName
                        timesheet.start?.let {
                            subtitle.apply {
                                visibility = View.VISIBLE
                                text = BrivaDorMobile.getContext().getString(R.string.enter_geofence_time) + " " + DateTimeHelper.getInstance().stringFromDate(it, format).lowercase(Locale.getDefault())
                            }
                        }
                    }
                }
                location != null -> {
                    location?.let { timeclockLocation ->
                        subtitle.visibility = View.VISIBLE
                        // The assigned jobcodes are queried again at bind time; this count feeds
                        // both the plural jobcode label and the title string.
                        val assignedJobCount = LocationDao.getAssignedLocalJobcodeIdsForLocation(timeclockLocation.getLocalId()).size
                        chevronIcon.apply {
                            setImageResource(R.drawable.ic_right_chevron)
                            setColorFilter(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.actionSheetSelectorColor))
                            visibility = View.VISIBLE
                        }
                        val numJobsText = JobcodeService.getJobcodeLabel(true, assignedJobCount)
                        name.text = resources.getString(R.string.track_time_bottom_sheet_geofence_multiple_jobs,
                            assignedJobCount,
                            numJobsText)
                        draftTimesheet.startTime.let {
                            subtitle.text = BrivaDorMobile.getContext().getString(R.string.enter_geofence_time) + " " + DateTimeHelper.getInstance().stringFromDate(it.toDate(), format).lowercase(Locale.getDefault())
                        }
                    }
                }
                else -> {
                    name.text = resources.getString(R.string.track_time_bottom_sheet_geofence_error)
                }
            }
        }

        /**
         * Same priority as populateView: clock in directly, else open the location-filtered list,
         * else show the error toast. editedStartTime is not applied on these paths.
         */
        override fun onClick() {
            geofenceTimesheet?.let {
                trackButtonTapWithJobcodeType(PossibleTimesheetSource.GEOFENCE)
                selectRecentCompletion(PossibleTimesheet(PossibleTimesheetSource.GEOFENCE, it))
            } ?: run {
                location?.let {
                    trackButtonTapWithJobcodeType(PossibleTimesheetSource.GEOFENCE)
                    selectGeofenceCompletion(draftTimesheet)
                } ?: run {
                    showToast(resources.getString(R.string.track_time_bottom_sheet_geofence_error))
                }
            }
        }

        private fun showToast(toastText: String) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * dismissAfterClick is false, so the sheet stays open for taps made while loading or with no
     * jobs; onClick calls dismiss() itself only after acting.
     */
    inner class TimesheetSelectionActionSheetNearbyJobSelector: ActionSheetItem() {

        override val viewId = R.layout.item_generic_action_sheet_basic
        override val dismissAfterClick = false
        private var nearbyJobTimesheet: PossibleTimesheet? = null
        // set to -1 until location updates occur
        private var nearbyJobCount = -1

        override fun onClick() {
            // Example: a count of 2 or more opens the nearby-filtered list; 1 clocks into the
            // single job; -1 or 0 ignores the tap.
            when(nearbyJobCount) {
                // if location has not updated yet, or no locations found, disable option
                -1, 0 -> return
                1 -> {
                    // if only one location found, let user clock into that job
                    nearbyJobTimesheet?.let { possibleTimesheet ->
                        trackButtonTapWithJobcodeType(PossibleTimesheetSource.NEARBY)
                        editedStartTime?.let {
                            possibleTimesheet.timesheet.start = it
                        }
                        selectRecentCompletion(possibleTimesheet)
                        dismiss()
                    } ?: run {
                        showToast("Error getting nearby job, please try again")
                    }
                }
                else -> {
                    // if multiple nearby locations found, send to jobcode list with nearby filter enabled
                    trackButtonTapWithJobcodeType(PossibleTimesheetSource.NEARBY)
                    selectNewCompletion(TimesheetSelectionType.NEARBY_JOB_SELECTION, editedStartTime)
                    dismiss()
                }
            }
        }
        override fun populateView(view: View) {
            val icon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            val name = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)

            view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
            icon.setImageResource(R.drawable.ic_location_marker)
            icon.visibility = View.VISIBLE
            name.text = BrivaDorMobile.getContext().getString(R.string.local_notification_nearby_jobcode_location_gathering)
            name.setTextColor(UIHelper.resolveColorFor(this@TimesheetSelectionActionSheet.context, R.attr.disabledColor))

            // The row first shows the gathering text in the disabled color. The location is then
            // fetched on the IO dispatcher and the row is updated back on the lifecycle scope's
            // thread, skipping the update if the coroutine was cancelled meanwhile.
            lifecycleScope.launch {
                val activity = this@TimesheetSelectionActionSheet.activity ?: return@launch
                val location = withContext(Dispatchers.IO) {  LocationHelper.getLocationForNearbyJob(activity, this)}
                if (!isActive) return@launch
                updateSelectionForNearbyJobs(location, view)
            }
        }

        private fun showToast(toastText: String) {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show()
        }

        /**
         * Sets nearbyJobCount from the job lookup, which controls onClick. Restyles the title and
         * chevron for several jobs. For exactly one job, it builds a timesheet carrying only that
         * job's jobcode id, stored as a NEARBY suggestion.
         */
        suspend fun updateSelectionForNearbyJobs(location: Location?, view: View) {
            view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
            val title = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
            val icon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_check_mark)
            if(location == null) {
                WLog.info("No nearby jobs found")
                title.text = resources.getString(R.string.track_time_bottom_sheet_no_nearby_jobs, JobcodeService.getJobcodeLabel(true, nearbyJobCount))
                return
            } else {
                // Jobs are looked up from the device's latitude and longitude; the list size
                // becomes the click state.
                val nearbyJobs = LocationService.getNearbyJobs(location.latitude, location.longitude)
                nearbyJobCount = nearbyJobs.size
                when {
                    nearbyJobCount > 1 -> {
                        WLog.info("Found nearby jobs")
                        title.apply {
                            text = resources.getString(R.string.track_time_bottom_sheet_num_of_jobs_nearby, nearbyJobCount, JobcodeService.getJobcodeLabel(true, nearbyJobCount))
                            setTextColor(UIHelperKt.resolveColorFor(R.attr.actionSheetTextColor, this@TimesheetSelectionActionSheet.context))
                        }
                        icon.apply {
                            visibility = View.VISIBLE
                            setImageResource(R.drawable.ic_right_chevron)
                            setColorFilter(UIHelperKt.resolveColorFor(R.attr.actionSheetSelectorColor, this@TimesheetSelectionActionSheet.context))
                        }
                    }
                    nearbyJobCount == 1 -> {
                        val nearbyJobcode = nearbyJobs[0].jobcode
                        WLog.info("Found nearby jobs")
                        title.text = nearbyJobcode.name
                        title.setTextColor(UIHelperKt.resolveColorFor(R.attr.actionSheetTextColor, this@TimesheetSelectionActionSheet.context))
                        //create a BrivaDorTimesheet based on nearby job
                        val timesheet = BrivaDorTimesheet(BrivaDorMobile.getContext()).apply {
                            jobcodeId = nearbyJobcode.localId
                        }
                        nearbyJobTimesheet = PossibleTimesheet(PossibleTimesheetSource.NEARBY, timesheet)
                    }
                    else -> {
                        WLog.info("No nearby jobs found")
                        title.text = resources.getString(R.string.track_time_bottom_sheet_no_nearby_jobs, JobcodeService.getJobcodeLabel(true, nearbyJobCount))
                    }
                }
            }
        }
    }

    /**
     * Always the last item. It has no leading icon, a trailing chevron, zero margins and a fixed
     * height of 48dp, so it looks different from the bordered suggestion rows.
     */
    inner class TimesheetSelectionActionSheetNewJobcodeSelector(): ActionSheetItem() {
        override val viewId = R.layout.item_generic_action_sheet_basic


        /**
         * Passes editedStartTime on, so a picked start time reaches the view model before the
         * jobcode list opens.
         */
        override fun onClick() {
            trackButtonTapWithJobcodeType()
            selectNewCompletion(TimesheetSelectionType.NEW_JOBCODE_SELECTION, editedStartTime)
        }
        override fun populateView(view: View) {
            val title = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
            val icon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            val action = view.findViewById<ImageView>(R.id.generic_action_sheet_action_check_mark)
            icon.visibility = View.GONE
            action.apply {
                visibility = View.VISIBLE
                setImageResource(R.drawable.ic_right_chevron)
                setColorFilter(UIHelper.resolveColorFor(BrivaDorMobile.getContext(), R.attr.actionSheetSelectorColor))
            }
            title.text = BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_something_else)
            view.updateMarginsRelativeDp(0,0,0,0)
            view.setHeightDp(48)
        }
    }

    /**
     * Added only when barcode clock-in is enabled. The click hands off to the QR flow in
     * selectNewCompletion.
     */
    inner class TimesheetSelectionActionSheetBarcodeSelector(): ActionSheetItem() {

        override val viewId = R.layout.item_generic_action_sheet_basic

        override fun onClick() {
            trackButtonTapWithJobcodeType(PossibleTimesheetSource.BARCODE)
            selectNewCompletion(TimesheetSelectionType.BARCODE_SELECTION, editedStartTime)
        }

        override fun populateView(view: View) {
            val title = view.findViewById<TextView>(R.id.generic_action_sheet_action_title)
            val icon = view.findViewById<ImageView>(R.id.generic_action_sheet_action_icon)
            view.setBackgroundResource(R.drawable.rounded_rectangle_with_border)
            icon.setImageResource(R.drawable.ic_qrcode)
            title.text = BrivaDorMobile.getContext().getString(R.string.track_time_bottom_sheet_selections_scan_barcode)
        }
    }

    /**
     * A nested, non-inner class because it uses no sheet state. With dismissAfterClick false,
     * tapping the title leaves the sheet open.
     */
    class TimesheetSelectionActionSheetTitle(private val title: String): ActionSheetItem() {
        override val viewId = R.layout.timesheet_list_admin_filter_action_sheet_title
        override val dismissAfterClick = false
        override fun populateView(view: View) {
            val titleTextView = view.findViewById<TextView>(com.qualtrics.R.id.title)

            titleTextView.text = title
        }
    }

    /**
     * Adds a start time dialog into the action sheet
     * The start time only shows when the user can edit timesheets
     */
    inner class TimesheetSelectionStartTime(): ActionSheetItem() {
        /**
         * Inflates a container that hosts a DateTimeFragment added through the sheet's child
         * fragment manager.
         */
        override val viewId = R.layout.action_sheet_item_start_time
        override fun populateView(view: View) {
            //get latest timesheet end so we can stop creating overlapping time on create
            val lastTimesheet = TimesheetDao.getTimesheets(
                timesheetType = TimesheetType.REGULAR,
                dateColumn = TimesheetDateColumn.END,
                limit = 1
            ).firstOrNull()
            // lastTimesheet?.end is null when no regular timesheet exists, so the picker then gets
            // no earlier end to respect.
            val startTimeFragment = DateTimeFragment.newInstance(Date(), lastTimesheet?.end, Date())
            // The child fragment manager ties the picker's lifecycle to the sheet.
            val fragTransaction = childFragmentManager.beginTransaction()
            fragTransaction.add(R.id.actionSheetStartTimeFragment, startTimeFragment)
            fragTransaction.commit()

            // Each change is written to editedStartTime, which later item clicks read, and is
            // logged as an analytics button tap.
            startTimeFragment.timeChangeListener {  date ->
                editedStartTime = date
                AnalyticsEngine.shared.trackButtonTap(this@TimesheetSelectionActionSheet, AnalyticsLabel.TRACKTIME_STARTTIMECHANGED, "track_time_botton_sheet_start_time")
            }
        }
    }
}
