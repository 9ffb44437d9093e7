/*
 * Decides whether to clock a user in when they enter a location's geofence and clocks them out
 * when they leave. It also records a per-shift estimate that compares geofence times with manual
 * clock times. clockUserIntoLocation runs its checks in order: time off, then a scheduled job at
 * the location, then timesheet history. It then picks a jobcode and custom fields from the most
 * recent timesheet at the location and hands off to clockUserIntoJobcode. When the background test
 * preference is on, each decision is written to the estimate instead of creating a timesheet. The
 * estimate is one "key=value, key=value" string in Prefs that get/setAttTimesheetEstimate read and
 * rewrite, and it is sent as analytics and cleared when a second manual clock-in or geofence enter
 * arrives.
 */
package com.brivador.android.rtb.modules.geofence.att

import android.content.Context
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldException
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationService
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import com.brivador.android.rtb.modules.timesheet.TimesheetInvalidException
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TLog
import com.brivador.android.utils.TimesheetHistory
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.createJobcodeHierarchyFromParent
import com.brivador.android.utils.helpers.DateTimeHelper
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.startTimeValidatedByTimesheetHistory
import com.brivador.android.utils.subtractDays
import org.apache.commons.lang3.StringUtils
import org.json.JSONException
import java.util.Date

object AutomaticTimeTracking {

    /**
     * Written to the startTool or endTool of timesheets that this object creates or closes, so
     * they can be told apart from manually created ones.
     */
    const val AUTOMATIC_TIME_TRACKING_TIMESHEET_TOOL = "automatic_time_tracking"
    const val LOCATION_ENTERED_WHILE_ON_BREAK = "location_entered_while_on_break"

    /**
     * Fraction of the user's average daily work time that today's time off must reach to count as
     * a day off; see isUserTakingDayOff.
     */
    private const val PTO_DURATION_TIME_MULTIPLIER = .75

    /**
     * Only an internal beta option value of exactly 1 opens the gate; any other value, including
     * 0, keeps the feature off.
     */
    fun isFeatureGateEnabled(): Boolean {
        return (SettingService.getInternalBetaOption("automatic_time_tracking") == 1)
    }

    /**
     * Both the gate and the user preference, which defaults to false, must be on.
     */
    fun isAutoTimeTrackingEnabled(): Boolean {
        if (!isFeatureGateEnabled())
            return false

        return PreferenceService.getBoolean("automatic_time_tracking", false)
    }

    /**
     * When this is true, clockUserIntoLocation only records its decision in the estimate and
     * creates no timesheet.
     */
    @JvmStatic
    fun isAutoTimeTrackingBackgroundTestEnabled(): Boolean {
        return Prefs.automaticTimeTrackingBackgroundTestEnabled
    }

    /**
     * Overload for Java callers that pass no start time; it uses the current time.
     */
    @JvmStatic
    fun clockUserIntoLocation(context: Context, localUserId: Int, location: BrivaDorLocation): Boolean {
        return clockUserIntoLocation(context, localUserId, location, Date())
    }

    /**
     * Returns true when the user was clocked in, or in test mode when they would have been; the
     * first check that decides ends the method.
     */
    @JvmStatic
    fun clockUserIntoLocation(context: Context, localUserId: Int, location: BrivaDorLocation, startTime: Date = Date()): Boolean {

        if (isUserTakingDayOff(localUserId)) {
            TLog.info("User is taking the day off, do not automatically clock them in.")
            if (isAutoTimeTrackingBackgroundTestEnabled()) {
                handleGeofenceEnterEvent(startTime, clockInDecision = false)
            }
            return false
        }

        // Jobcode of a non-time-off schedule event starting within 15 minutes whose jobcode is
        // assigned to this location, or -1 if there is none.
        val jobcodeIdForScheduledJobAtLocation = getJobcodeIdForScheduledJobAtLocation(localUserId, location)
        if (jobcodeIdForScheduledJobAtLocation > -1) {
            TLog.info("User is scheduled to work at this location within 15 minutes of now, clock them into jobcode with local id: $jobcodeIdForScheduledJobAtLocation")
            if (isAutoTimeTrackingBackgroundTestEnabled()) {
                handleGeofenceEnterEvent(startTime, jobcodeIdForScheduledJobAtLocation, true)
                return true
            }
            // The scheduled path passes no custom fields, so clockUserIntoJobcode saves an empty
            // map for them.
            return clockUserIntoJobcode(context, localUserId, jobcodeIdForScheduledJobAtLocation, null, startTime)
        }

        val assignedLocalJobcodeIds = LocationDao.getAssignedLocalJobcodeIdsForLocation(location.localId)
        // Jobcodes that throw while loading are dropped by tryOptional rather than aborting the
        // clock-in.
        val assignedJobcodes = assignedLocalJobcodeIds.mapNotNull { tryOptional { BrivaDorJobcode(context, it) } }
        // History is checked against the hierarchy built from the location's assigned jobcodes,
        // using algorithm FOUR.
        if (!startTimeValidatedByTimesheetHistory(createJobcodeHierarchyFromParent(assignedJobcodes), algorithm = TimesheetHistory.TimesheetHistoryAlgorithm.FOUR)) {
            TLog.info("The users timesheet history does not have time on this day of the week or near this time of day, do not clock them in.")
            if (isAutoTimeTrackingBackgroundTestEnabled()) {
                handleGeofenceEnterEvent(startTime, clockInDecision = false)
            }
            return false
        }

        // Can be -1 when the location has no recent timesheet and no assigned jobcodes; the value
        // is still passed on to the clock-in.
        val bestJobcodeIdForLocation = getBestJobcodeIdForLocation(context, location)

        val customFields = getMostRecentCustomFields(context, location)

        // Test mode reports true after recording the chosen jobcode, although no timesheet is
        // created.
        if (isAutoTimeTrackingBackgroundTestEnabled()) {
            handleGeofenceEnterEvent(startTime, bestJobcodeIdForLocation, true)
            return true
        }

        return clockUserIntoJobcode(context, localUserId, bestJobcodeIdForLocation, customFields, startTime)
    }

    /**
     * Unlike clockUserIntoLocation, this skips the day-off, schedule and history checks and has no
     * test-mode branch.
     */
    fun clockIntoLocation(context: Context, localUserId: Int, location: BrivaDorLocation, startTime: Date = Date()): Boolean {
        val bestJobcodeIdForLocation = getBestJobcodeIdForLocation(context, location)

        val customFields = getMostRecentCustomFields(context, location)

        return clockUserIntoJobcode(context, localUserId, bestJobcodeIdForLocation, customFields, startTime)
    }

    /**
     * If the user is already on the clock, the active timesheet is closed first so only one stays
     * open, and a failed clock-out returns false before any new timesheet is saved.
     */
    private fun clockUserIntoJobcode(context: Context, localUserId: Int, localJobcodeId: Int, customFields: HashMap<Int?, String?>?, startTime: Date = Date()): Boolean {
        val brivaDorDataHelper = BrivaDorDataHelper(context)

        if (brivaDorDataHelper.isUserOnTheClock) {
            // fix the active timesheet so it can be clocked out
            if (!BrivaDorTimesheet.canClockOutUser(UserService.getLoggedInUserId())) {
                val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
                activeTimesheet?.let {
                    fixTimesheetForClockOut(context, it)
                }
            }

            // The old timesheet ends at the current time, not at startTime.
            val timesheetId = BrivaDorTimesheet.clockOutOfActiveTimesheetWithEndTime(Date(), false, true)
            if (timesheetId == -1) {
                TLog.error("Error clocking user out of current timesheet")
                return false
            }
        }

        val timesheetId = BrivaDorTimesheet.saveRegularTimesheet(
                0,
                localUserId,
                localJobcodeId,
                startTime,
                null,
                customFields ?: HashMap(),
                "",
                Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN,
                null
        )

        // The new timesheet is reloaded to stamp startTool and saved again; analytics and
        // on-the-clock monitoring start only when the save returned an id above -1.
        if (timesheetId > -1) {
            val timesheet = BrivaDorTimesheet(context, timesheetId)
            timesheet.startTool = AUTOMATIC_TIME_TRACKING_TIMESHEET_TOOL
            timesheet.save()

            AnalyticsEngine.shared.trackDataEvent("automatic_time_tracking", null, AnalyticsLabel.GEOFENCE_AUTOMATICCLOCKIN, null)
            OnTheClockNotificationBroadcastReceiver.startMonitoring()
        }

        return timesheetId > -1
    }

    /**
     * Two tests in order: today's time-off timesheets against 75% of the average daily work time
     * over the last 14 days, then time-off schedule events found with a 15-minute window.
     */
    private fun isUserTakingDayOff(localUserId: Int): Boolean {
        var timesheets = BrivaDorTimesheet.getTimesheetsForJobcodeType(localUserId, "pto")
        timesheets.addAll(BrivaDorTimesheet.getTimesheetsForJobcodeType(localUserId, "unpaid_time_off"))

        val dateTimeHelper = DateTimeHelper.getInstance()
        val endDateTime = dateTimeHelper.dateToISO8601String(null)
        // The window starts 14 days before the beginning of today and ends at the value returned
        // for a null date.
        val startDateTime = dateTimeHelper.dateToISO8601String(Date().beginningOfDay().subtractDays(14))

        val numMinutesWorkedLastTwoWeeks = BrivaDorTimesheet.calculateDurationForPeriod(arrayListOf(localUserId), startDateTime, endDateTime, null, false)
        val numWorkingDaysLastTwoWeeks = BrivaDorTimesheet.calculateNumberOfWorkingDaysInPeriod(localUserId, startDateTime, endDateTime)

        // The comparison is skipped when either figure is zero, which also avoids dividing by zero
        // working days.
        if (numMinutesWorkedLastTwoWeeks > 0 && numWorkingDaysLastTwoWeeks > 0) {
            // Example: a period total of 144000 over 10 working days gives 144000 / 10 / 60 = 240,
            // so today's time off must sum to at least 180 after its own division by 60.
            val averageWorkTimesPerDayInMinutes = numMinutesWorkedLastTwoWeeks / numWorkingDaysLastTwoWeeks / 60
            timesheets?.let {
                var scheduledTODinMinutesToday = 0
                for (timesheet in it) {
                    // Only time-off timesheets whose date string equals today's date in yyyy-MM-dd
                    // form are summed.
                    if (timesheet.date == dateTimeHelper.dateFromDate(Date(), "yyyy-MM-dd")) {
                        scheduledTODinMinutesToday += ((timesheet.duration / 60))
                    }
                }
                if (scheduledTODinMinutesToday >= averageWorkTimesPerDayInMinutes * PTO_DURATION_TIME_MULTIPLIER) {
                    TLog.info("User has $scheduledTODinMinutesToday minutes of scheduled time off today")
                    return true
                }
            }
        }


        // A non-empty list means a day off, an empty list returns false, and a null result falls
        // through to the final false.
        val ptoScheduleEventsForAutomaticClockIn = BrivaDorScheduleEvent.getPtoScheduleEventsForAutomaticClockIn(localUserId, 15)
        ptoScheduleEventsForAutomaticClockIn?.let {
            TLog.info("User has ${it.size} schedule events for today that resemble a time off or holiday event")
            return (it.size > 0)
        }

        return false
    }

    /**
     * Returns the first matching schedule event in list order; the location's assigned jobcode ids
     * are fetched again for each event.
     */
    private fun getJobcodeIdForScheduledJobAtLocation(localUserId: Int, location: BrivaDorLocation): Int {
        // If the user has a job scheduled to start within 15 minutes and the user is assigned to work at this location, use the schedule's job.
        val scheduleEventsForToday = BrivaDorScheduleEvent.getNonPtoScheduleEventsForAutomaticClockIn(localUserId, 15)
        scheduleEventsForToday?.let {
            for (scheduleEvent in it) {
                if (LocationDao.getAssignedLocalJobcodeIdsForLocation(location.localId).contains(scheduleEvent.jobcodeId)) {
                    return scheduleEvent.jobcodeId
                }
            }
        }
        return -1
    }

    /**
     * Falls back from the jobcode of the most recent timesheet at this location to the first
     * assigned jobcode, and then to -1.
     */
    private fun getBestJobcodeIdForLocation(context: Context, location: BrivaDorLocation): Int {

        // if there is a most recent timesheet at this location, clock user into last worked jobcode
        var bestJobcodeId = BrivaDorTimesheet.getMostRecentTimesheetForLocation(context, location)?.jobcodeId ?: -1

        // else, if there is any jobcode assigned to this location, clock user into the first one.
        if (bestJobcodeId == -1) {
            val assignedLocalJobcodeIds = LocationDao.getAssignedLocalJobcodeIdsForLocation(location.localId)
            if (assignedLocalJobcodeIds.isNotEmpty()) {
                bestJobcodeId = assignedLocalJobcodeIds[0]
            } else {
                TLog.error("No jobcode ids assigned to location with local id ${location.localId}")
            }
        }
        return bestJobcodeId
    }

    /**
     * Null when there is no recent timesheet at the location; callers then save the timesheet with
     * an empty map.
     */
    private fun getMostRecentCustomFields(context: Context, location: BrivaDorLocation): HashMap<Int?, String?>? {
        return BrivaDorTimesheet.getMostRecentTimesheetForLocation(context, location)?.localCustomFieldsFromBrivaDorIds
    }

    @JvmStatic
    @Throws(BrivaDorTimesheetException::class)
    fun clockUserOut(context: Context, localUserId: Int, endTime: Date = Date()): Int {

        BrivaDorDataHelper(context)

        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(UserService.getLoggedInUserId())
        if (activeTimesheet != null) {

            // deleteWhitespace makes notes made only of spaces count as empty.
            val notes = StringUtils.deleteWhitespace(activeTimesheet.notes)
            if (BrivaDorDataHelper.areNotesRequired(activeTimesheet.jobcodeId)) {
                if (notes.isEmpty()) {
                    activeTimesheet.notes = "Automatic time tracking clock out"
                    activeTimesheet.save()
                }
            }

            if (!BrivaDorTimesheet.canClockOutUser(UserService.getLoggedInUserId())) {
                fixTimesheetForClockOut(context, activeTimesheet)
            }

            // The break restart runs only after a successful clock-out.
            if (BrivaDorTimesheet.clockOutUser(UserService.getLoggedInUserId(), endTime, null, null)) {
                clockUserIntoRecentBreak(context, localUserId)
                return activeTimesheet.localId
            }
        }

        return -1
    }

    @JvmStatic
    @Throws(BrivaDorTimesheetException::class, JSONException::class)
    fun fixTimesheetForClockOut(context: Context, timesheet: BrivaDorTimesheet): BrivaDorTimesheet {

        val brivaDorDataHelper = BrivaDorDataHelper(context)

        val localCustomFieldIds = timesheet.localCustomFieldsFromBrivaDorIds

        val timecardFields = brivaDorDataHelper.getTimecardFields(timesheet.jobcodeId, localCustomFieldIds)
        // The timesheet's own map is copied into a new HashMap and only replaced by the setter
        // below; a null map starts the copy empty.
        val fixedCustomFields = HashMap<Int?, String?>(localCustomFieldIds ?: emptyMap<Int?, String?>())
        // Existing values are kept, and required custom fields are filled in the map assigned to the timesheet below.
        for (timecardField in timecardFields) {
            if (timecardField.getString("type") == "customfield") {
                try {
                    val timecardCf = BrivaDorCustomField(BrivaDorMobile.getContext(), timecardField.getString("id").toInt())
                    if (timecardCf.required) {
                        val cfValue = timecardField.getString("previousValue")
                        if (cfValue.trim().isEmpty()) {
                            if (timecardCf.type == "managed-list") {

                                val customFieldItems = BrivaDorCustomFieldItem.getFilteredCustomFieldItems(timecardCf.localId, timesheet.jobcodeId, UserService.getLoggedInUserId(), UserService.getLoggedInUser()?.groupId ?: 0)
                                // With no filtered items, a blank managed-list field is left as it
                                // was.
                                if (!customFieldItems.isNullOrEmpty())
                                    fixedCustomFields[timecardCf.localId] = customFieldItems[0].localId.toString()
                            } else {
                                fixedCustomFields[timecardCf.localId] = "Auto clock out"
                            }
                        } else {
                            fixedCustomFields[timecardCf.localId] = cfValue.trim()
                        }
                    }
                } catch (ignored: BrivaDorCustomFieldException) {
                    TLog.error("Unable to get BrivaDorCustomField with id ${timecardField.getString("id")}")
                }

            }
        }
        timesheet.setLocalCustomFieldsAsBrivaDorIds(fixedCustomFields)
        timesheet.endTool = AUTOMATIC_TIME_TRACKING_TIMESHEET_TOOL
        timesheet.save()
        return timesheet
    }

    @Throws(BrivaDorTimesheetException::class, TimesheetInvalidException::class)
    private fun clockUserIntoRecentBreak(context: Context, localUserId: Int) {

        val brivaDorDataHelper = BrivaDorDataHelper(context)

        val breakTimesheet = BrivaDorTimesheet.getBreakTimesheetsForPeriodWithBuffer(Date(), 15)

        breakTimesheet?.let {
            val breakStarted = brivaDorDataHelper.createBreakTimesheetForBreakJobcode(it.jobcodeId, null, localUserId)
            if (breakStarted) {
                BrivaDorTimesheet.getActiveTimesheet(localUserId)?.let { timesheet ->
                    timesheet.startTool = AUTOMATIC_TIME_TRACKING_TIMESHEET_TOOL
                    timesheet.save()
                }
                OnTheClockNotificationBroadcastReceiver.startMonitoring()
            }
        }
    }

    /**
     * Keys of the estimate map; value is the exact string stored in the preference.
     */
    enum class AttEstimateKeys (val value: String) {
        ManualClockInTime("manual_clock_in_time"),
        GeofenceEnterTime("geofence_enter_time"),
        AttClockInDecision("att_clock_in_decision"),
        ManualClockOutTime("manual_clock_out_time"),
        GeofenceExitTime("geofence_exit_time"),
        ManualJobcodeId("manual_jobcode_id"),
        AttJobcodeId("att_jobcode_id"),
        ClockInDiffSec("clock_in_diff_sec"),
        ClockOutDiffSec("clock_out_diff_sec")
    }

    /**
     * Parses the preference, which is a map's toString without braces. Example:
     * "geofence_enter_time=120, att_jobcode_id=7" becomes two entries, and an empty string gives
     * an empty mutable map.
     */
    private fun getAttTimesheetEstimate(): MutableMap<String, String> {
        if (Prefs.automaticTimeTrackingTimesheetEstimate.isEmpty()) {
            TLog.info("Current AttTimesheetEstimate is empty")
            return mutableMapOf()
        }

        val currentEstimateMap = Prefs.automaticTimeTrackingTimesheetEstimate
                .split(", ")
                .associate {
                    // Destructuring keeps the first two parts of the split, so each entry needs at
                    // least one "=".
                    val (left, right) = it.split("=")
                    left to right
                }
                .toMutableMap()

        TLog.info("Current AttTimesheetEstimate: $currentEstimateMap")

        return currentEstimateMap
    }

    /**
     * Read-modify-write: only non-null arguments overwrite stored keys and the rest keep their
     * values. Dates are stored as whole epoch seconds, for example 120500 ms becomes "120".
     */
    private fun setAttTimesheetEstimate(manualClockInTime: Date? = null, geofenceEnterTime: Date? = null,
                           attClockInDecision: Boolean? = null, manualClockOutTime: Date? = null,
                           geofenceExitTime: Date? = null, manualJobcodeId: Int? = null,
                           attJobcodeId: Int? = null, clockInDiffSec: Long? = null,
                           clockOutDiffSec: Long? = null) {

        val timesheetEstimate = getAttTimesheetEstimate()

        manualClockInTime?.let { timesheetEstimate[AttEstimateKeys.ManualClockInTime.value] = (it.time / 1000).toString() }
        geofenceEnterTime?.let { timesheetEstimate[AttEstimateKeys.GeofenceEnterTime.value] = (it.time / 1000).toString() }
        attClockInDecision?.let { timesheetEstimate[AttEstimateKeys.AttClockInDecision.value] = it.toString() }
        manualClockOutTime?.let { timesheetEstimate[AttEstimateKeys.ManualClockOutTime.value] = (it.time / 1000).toString() }
        geofenceExitTime?.let { timesheetEstimate[AttEstimateKeys.GeofenceExitTime.value] = (it.time / 1000).toString() }
        manualJobcodeId?.let { timesheetEstimate[AttEstimateKeys.ManualJobcodeId.value] = it.toString() }
        attJobcodeId?.let { timesheetEstimate[AttEstimateKeys.AttJobcodeId.value] = it.toString() }
        clockInDiffSec?.let { timesheetEstimate[AttEstimateKeys.ClockInDiffSec.value] = it.toString() }
        clockOutDiffSec?.let { timesheetEstimate[AttEstimateKeys.ClockOutDiffSec.value] = it.toString() }

        TLog.info("Updated the AttTimesheetEstimate to $timesheetEstimate")

        // A map's toString gives "{a=1, b=2}"; the braces are stripped so the split in
        // getAttTimesheetEstimate reverses it.
        Prefs.automaticTimeTrackingTimesheetEstimate =
                timesheetEstimate
                    .toString()
                    .removePrefix("{")
                    .removeSuffix("}")
    }

    /**
     * Computes the manual-minus-geofence differences in seconds, stores them, sends the estimate
     * to analytics and clears the preference. Example: manual clock-in 1000 and geofence enter 940
     * give clock_in_diff_sec 60.
     */
    private fun trackTimesheetEstimateAnalyticEvent() {
        TLog.info("Tracking timesheet estimate event")
        val timesheetEstimate = getAttTimesheetEstimate()

        // A difference is written only when both of its times are present.
        timesheetEstimate[AttEstimateKeys.ManualClockInTime.value]?.let {
            it.toLong().let { manualClockInTime ->
                timesheetEstimate[AttEstimateKeys.GeofenceEnterTime.value]?.let { geofenceEnterTime ->
                    geofenceEnterTime.toLong().let { geofenceEnterTime ->
                        setAttTimesheetEstimate(clockInDiffSec = (manualClockInTime - geofenceEnterTime))
                    }
                }
            }
        }

        timesheetEstimate[AttEstimateKeys.ManualClockOutTime.value]?.let {
            it.toLong().let { manualClockOutTime ->
                timesheetEstimate[AttEstimateKeys.GeofenceExitTime.value]?.let { geofenceExitTime ->
                    geofenceExitTime.toLong().let { geofenceExitTime ->
                        setAttTimesheetEstimate(clockOutDiffSec = (manualClockOutTime - geofenceExitTime))
                    }
                }
            }
        }

        AnalyticsTracker.trackEvent(
                "time_tracking",
                null,
                "timesheet",
                "timesheet_estimate" ,
                "created",
                null,
                null,
                null,
                null,
                getAttTimesheetEstimate()
        )

        // Clearing the preference starts a fresh estimate for the next shift.
        Prefs.automaticTimeTrackingTimesheetEstimate = ""
    }

    @JvmStatic
    fun handleManualClockIn(date: Date, jobcodeId: Int) {
        TLog.info("Handle manual clock in")

        if (getAttTimesheetEstimate()[AttEstimateKeys.ManualClockInTime.value] != null) {
            trackTimesheetEstimateAnalyticEvent()
        }

        setAttTimesheetEstimate(manualClockInTime = date,
                manualJobcodeId = jobcodeId)
    }

    @JvmStatic
    fun handleManualClockOut(date: Date) {
        TLog.info("Handle manual clock out")
        val timesheetEstimate = getAttTimesheetEstimate()

        // If a manual clock-in has occurred and no manual clock-out has occurred then record the clock-out date
        if (timesheetEstimate[AttEstimateKeys.ManualClockInTime.value] != null &&
                timesheetEstimate[AttEstimateKeys.ManualClockOutTime.value] == null) {
            setAttTimesheetEstimate(manualClockOutTime = date)
        }
    }

    /**
     * Mirrors handleManualClockIn for geofence enters; jobcodeId stays -1 when no jobcode was
     * chosen.
     */
    private fun handleGeofenceEnterEvent(date: Date, jobcodeId: Int = -1, clockInDecision: Boolean) {
        TLog.info("Handle geofence enter event")

        if (getAttTimesheetEstimate()[AttEstimateKeys.GeofenceEnterTime.value] != null) {
            trackTimesheetEstimateAnalyticEvent()
        }

        setAttTimesheetEstimate(geofenceEnterTime = date,
                attClockInDecision = clockInDecision,
                attJobcodeId = jobcodeId)
    }

    /**
     * Records the exit only once after an enter. With no stored jobcode, or one below 1, any
     * location is accepted; otherwise localLocationId must be one of that jobcode's active
     * locations. Example: with att_jobcode_id 7, an exit from a location not active for 7 is
     * ignored.
     */
    fun handleGeofenceExitEvent(date: Date, localLocationId: Int = -1) {
        TLog.info("Handle geofence exit")
        val timesheetEstimate = getAttTimesheetEstimate()

        // If a geofence-enter has occurred and no geofence-exit has occurred then record the exit date
        if (timesheetEstimate[AttEstimateKeys.GeofenceEnterTime.value] != null &&
                timesheetEstimate[AttEstimateKeys.GeofenceExitTime.value] == null) {

            val attJobcodeId = timesheetEstimate[AttEstimateKeys.AttJobcodeId.value]?.toInt() ?: -1

            if ((attJobcodeId > 0 && LocationService.getAllActiveLocalLocationIdsForJobcodeId(attJobcodeId).contains(localLocationId)) || attJobcodeId < 1) {
                setAttTimesheetEstimate(geofenceExitTime = date)
            }
        }
    }
}
