/*
 * Drives clock-in and clock-out, wraps the timesheet sync network calls, and answers queries such
 * as the active or most recent timesheet, overlap and break state. Clock-in and clock-out build
 * their data, save it through BrivaDorTimesheet.saveRegularTimesheet with a clock-in or clock-out
 * flag, and on success restart on-the-clock monitoring and store custom field selections for
 * reuse. Each reports its progress to ClockInSaveWorkflow or ClockOutWorkflow. Queries go through
 * TimesheetDao, company settings through SettingService, and analytics run on IO coroutines that
 * callers do not wait for.
 */
package com.brivador.android.rtb.modules.timesheet

import android.content.Context
import com.intuit.workforcecommons.extensions.toLowerCaseString
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.breaks.OnBreakBroadcastReceiver
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geofence.att.AutomaticTimeTracking
import com.brivador.android.rtb.modules.jobcode.JobcodeDao
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.JobcodeType
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.OnTheClockNotificationBroadcastReceiver
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.trackTime.TrackTimeService
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.ClockInSaveWorkflow
import com.brivador.android.rtb.modules.workflow.ClockOutWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.DeviceUtil
import com.brivador.android.utils.Flags
import com.brivador.android.utils.TimesheetValidator
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import com.brivador.android.utils.prefs.Prefs
import com.brivador.android.utils.subtractWeeks
import java.util.Date
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import kotlinx.datetime.LocalDate

const val TIMESHEET_CLOCK_IN_DATA_KEY = "timesheet_clock_in_data"

/**
 * Holds no fields of its own; all state it reads or writes lives in the database, settings, Prefs
 * and the workflow trackers it calls.
 */
object TimesheetService {

    // Validates a copy of the timesheet marked as off the clock.
    fun timesheetIsValidToClockOut(timesheet: BrivaDorTimesheet): Boolean {
        // getValidator builds a new TimesheetValidator on each call.
        val validator = getValidator(BrivaDorMobile.getContext())
        // Re-parsing the string gives a separate JSONObject, so setting on_the_clock to false does
        // not change the timesheet's own rawApiJSONObject.
        val timesheetJSON = JSONObject(timesheet.rawApiJSONObject.toString())
        timesheetJSON.put("on_the_clock", false)
        try {
            // The validator signals failure only by throwing, so reaching the return at the end
            // means the clocked-out copy passed.
            validator.validateRegularTimesheetWithJobcodeCheck(
                    timesheetJSON.toString(),
                    timesheet.localId,
                    timesheet.jobcodeId,
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT,
                    false,
                    true)
        } catch (e: RequiredFieldTimesheetInvalidException) {
            // Only this exception type is turned into false; the two cases below log and rethrow.
            return false
        } catch (e: MultipleActiveTimesheetException) {
            // Logs the local and API ids and the reason label before rethrowing, so the caller
            // still sees the failure.
            WLog.crit("""
                                    Encountered a situation where we have too many active timesheets when validating timesheet with localId to apiId ${timesheet.localId}, ${timesheet.brivadorId}
                                    Reason: ${e.reasonLabel}
                                    timesheet: $timesheet
                                """.trimIndent(), e)
            throw e
        } catch (e: TimesheetInvalidException) {
            WLog.crit("Timesheet was invalid to clock out for timesheet $timesheet", e)
            throw e
        }

        // Reached only when the validator threw nothing.
        return true
    }

    /**
     * should we show the clock-out options?
     *
     * This is if active timesheet is over the company override hours, or
     * if there is an exit draft timesheet for the clocked in user.
     *
     * @return true if we should show the clock-out options
     */
    fun shouldShowClockoutOptions(timesheet: BrivaDorTimesheet): Boolean {
        // Without a start nothing can be measured, so the options stay hidden even when an exit
        // draft timesheet exists.
        val start = timesheet.start ?: return false

        // is the company setting enabled?
        if (clockoutOverrideEnabled()) {
            // Elapsed seconds since start are compared with hours times 3600. With the default
            // 8.0, a timesheet started 8 h 1 min ago gives 28860 > 28800 and shows the options.
            val companyOverrideHours: Double = TimesheetService.getCompanyOverrideHours()
            // is the active timesheet over the threshold?
            if (((System.currentTimeMillis() * 1.0 - start.time).toInt() / 1000) > companyOverrideHours * 60 * 60) {
                WLog.info("Should show clockout options, active timesheet over the company threshold")
                return true
            }
        }

        // This check runs whether or not the override setting is on, so an exit draft alone is
        // enough to show the options.
        if (BrivaDorDraftTimesheet.getActiveExitDraftTimesheet() != null) {
            WLog.info("Should show clockout options, Have an exit draft timesheet for the active timesheet")
            return true
        }
        return false
    }

    // Saves the timesheet as clocked out, ending it now unless it already has an end.
    @Throws(TimesheetInvalidException::class)
    fun clockout(context: Context, timesheet: BrivaDorTimesheet, screenName: ScreenTrackingName? = null): Boolean {
        // Starts the clock-out workflow with the screen name before anything else; a successful
        // save calls end and a failed one calls fail.
        ClockOutWorkflow.startWithScreenName(screenName)

        val jobcodeId = timesheet.jobcodeId
        val start = timesheet.start

        // Returns false without saving or throwing.
        if (start == null) {
            return false
        }

        try {
            // One now value serves both as the end, when the timesheet has none, and as the last
            // argument, so the two match exactly.
            val now = Date()
            // Custom fields default to an empty map and notes to an empty string, so the save
            // never gets null for them.
            val result = BrivaDorTimesheet.saveRegularTimesheet(
                    timesheet.localId,
                    timesheet.userId,
                    jobcodeId,
                    start,
                    timesheet.end ?: now,
                    timesheet.localCustomFieldsFromBrivaDorIds ?: HashMap<Int, String>(),
                    timesheet.notes ?: "",
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_OUT,
                    now)

            // Only a positive result counts as success; unlike clockIn, which accepts any id above
            // -1, a 0 here is a failure and returns false without throwing.
            return if (result > 0) {
                ClockOutWorkflow.end()

                // Save custom fields to feed the persisted user selections
                val fields = timesheet.localCustomFieldsFromBrivaDorIds
                if (fields != null) {
                    // If tryOptional yields null, persisting is skipped; the clock-out is already
                    // saved either way.
                    val jobcode = tryOptional { BrivaDorJobcode(context, jobcodeId) }
                    if (jobcode != null) {
                        // The rules for remembering selections are in
                        // shouldPersistTimesheetSelections; the fields are stored under the
                        // jobcode's localId.
                        if (shouldPersistTimesheetSelections(jobcode)) {
                            BrivaDorDataHelper(context).savePersistedFields(jobcode.localId, fields)
                        }
                    }
                }

                // Monitoring restarts only after a successful save.
                OnTheClockNotificationBroadcastReceiver.startMonitoring()

                true
            } else {
                ClockOutWorkflow.fail("Clock-out failed")

                false
            }
        } catch (ex: TimesheetInvalidException) {
            // Both catch blocks fail the workflow, log and rethrow. There is no throwException
            // switch here as in clockIn, so callers of clockout must handle the exception.
            ClockOutWorkflow.fail("Problem saving timesheet: ${ex.message}")
            WLog.error("Problem saving timesheet: ${ex.message}")

            throw ex
        } catch (ex: BrivaDorTimesheetException) {
            ClockOutWorkflow.fail("Problem saving timesheet: ${ex.message}")
            WLog.error("Problem saving timesheet: ${ex.message}")
            throw ex
        }
    }

    /**
     * Clocks in (i.e. creates and saves a new BrivaDorTimesheet instance) with
     * the given data from this BrivaDorTimesheet.
     */
    fun clockIn(
            timesheet: BrivaDorTimesheet,
            timesheetTool: TimesheetTool? = null,
            location: BrivaDorGeolocation? = null,
            throwException: Boolean = false,
            screenName: ScreenTrackingName? = null
    ): Boolean {
        try {
            // The jobcode may come back null; the other clockIn accepts that and saves the
            // timesheet with jobcode localId 0.
            val tsjobcode = tryOptional { BrivaDorJobcode(BrivaDorMobile.getContext(), timesheet.jobcodeId) }

            // A missing start means clock in now. Notes and custom fields are copied from the
            // given timesheet, which is itself not saved; a new timesheet is created.
            return clockIn(
                    userId = timesheet.userId,
                    tsjobcode = tsjobcode,
                    date = timesheet.start ?: Date(),
                    notes = timesheet.notes,
                    customFields = timesheet.localCustomFieldsFromBrivaDorIds,
                    timesheetTool = timesheetTool,
                    throwException = throwException,
                    location = location,
                    screenName = screenName
            )
        } catch (ex: TimesheetInvalidException) {
            // With throwException false, every caught failure ends in the false return below.
            if (throwException) {
                throw ex
            }
        } catch (ex: BrivaDorTimesheetException) {
            if (throwException) {
                throw ex
            }
        }
        return false
    }

    /**
     * Clocks in (i.e. creates and saves a new BrivaDorTimesheet instance) with
     * the given data.
     */
    @JvmOverloads
    fun clockIn(
            userId: Int,
            tsjobcode: BrivaDorJobcode?,
            date: Date = Date(),
            notes: String = "",
            customFields: HashMap<Int, String>? = null,
            timesheetTool: TimesheetTool? = null,
            location: BrivaDorGeolocation? = null,
            throwException: Boolean = false,
            screenName: ScreenTrackingName? = null
    ): Boolean {
        // Starts the clock-in workflow before any check, so the already-on-the-clock case below
        // can cancel it.
        ClockInSaveWorkflow.startWithScreenName(screenName)

        val context: Context = BrivaDorMobile.getContext()
        val helper = BrivaDorDataHelper(context)

        // A second clock-in for the same user is cancelled rather than failed, and returns false
        // even when throwException is true.
        if (BrivaDorTimesheet.isUserOnTheClock(userId)) {
            ClockInSaveWorkflow.cancel("User is already on the clock")
            return false     // if the user is already on the clock, don't clock them in
        }

        // Remembered values are gathered only when the user setting is on; otherwise this map
        // stays empty and adds nothing below.
        val persistedFields = HashMap<Int, String>()
        if (TrackTimeService.isRememberTimesheetSelectionsEnabled()) {
            // Start from the persisted selections
            helper.persistedCustomFields?.forEach {
                // A key is set only while it has no value or an empty one.
                val last = persistedFields[it.key] ?: ""
                if (last.isEmpty()) {
                    persistedFields[it.key] = it.value
                }
            }

            // Replace with the previous values of the jobcode's custom fields
            val prev = helper.getTimecardFields(tsjobcode?.localId ?: 0, persistedFields)
                    .filter { it.getString("type") == "customfield" }
            // The map is cleared only after getTimecardFields has used it as input. It is then
            // rebuilt from the previousValue of each customfield entry, keyed by id.
            persistedFields.clear()
            prev.forEach {
                persistedFields[it.getInt("id")] = it.getString("previousValue")
            }
        }

        // Caller fields win, and remembered values only fill keys the caller left out. For
        // example, caller {3: A} and remembered {3: B, 5: C} give {3: A, 5: C}. The caller's
        // HashMap is changed in place.
        if (customFields != null) {
            persistedFields.forEach {
                if (!customFields.containsKey(it.key)) {
                    customFields[it.key] = it.value
                }
            }
        }

        try {
            // Local id 0 and a null end create a new open timesheet; without a jobcode, localId 0
            // is sent. When customFields is null, the remembered values are saved instead.
            val timesheetId = BrivaDorTimesheet.saveRegularTimesheet(
                    0,
                    userId,
                    tsjobcode?.localId ?: 0,
                    date,
                    null,
                    customFields ?: persistedFields,
                    notes,
                    Flags.FLAG_SAVE_TIMESHEET_ACTION_CLOCK_IN,
                    null
            )

            // Any id of 0 or more counts as saved; -1 or lower falls through to the fail call at
            // the end.
            if (timesheetId > -1) {
                // The saved record is reloaded through createBrivaDorTimesheet so its stored start
                // can be read below.
                val timesheet = createBrivaDorTimesheet(context, timesheetId)
                // The save above passed no tool, so the tool is set afterwards and the timesheet
                // is saved a second time.
                if (timesheetTool != null) {
                    timesheet.startTool = timesheetTool.value
                    timesheet.save()
                }

                OnTheClockNotificationBroadcastReceiver.startMonitoring()

                // The location gets the saved start time, or now if there is none, before it is
                // stored.
                if (location != null) {
                    location.mTime = timesheet.start ?: Date()
                    TimeDatabase.geolocationDao.save(location)
                }

                // Clocking in clears pending clock-in reminder and geofence event notifications.
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER)
                NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_GEOFENCE_EVENTS)

                // Save custom fields to feed the persisted user selections
                if (customFields != null && shouldPersistTimesheetSelections(tsjobcode)) {
                    // Only caller-given fields are persisted, already merged with remembered ones
                    // above; without a jobcode they are stored under localId 0.
                    helper.savePersistedFields(tsjobcode?.localId ?: 0, customFields)
                }

                ClockInSaveWorkflow.end()

                return true
            }
        } catch (ex: TimesheetInvalidException) {
            // Save failures fail the workflow and are logged. They propagate only when
            // throwException is true; otherwise execution continues past the try block and returns
            // false.
            ClockInSaveWorkflow.fail("Problem saving timesheet - stackTrace: \n${ex.message}")
            WLog.error("Problem saving timesheet - stackTrace: \n${ex.message}")

            if (throwException) {
                throw ex
            }
        } catch (ex: BrivaDorTimesheetException) {
            ClockInSaveWorkflow.fail("Problem saving timesheet - stackTrace: \n${ex.message}")
            WLog.error("Problem saving timesheet - stackTrace: \n${ex.message}")

            if (throwException) {
                throw ex
            }
        }

        // Reached when the save returned an id below 0, or when a caught exception was not
        // rethrown.
        ClockInSaveWorkflow.fail("Clock-in failed")

        return false
    }

    /**
     * Decides whether the custom fields of a clock-in or clock-out are stored as remembered
     * selections.
     */
    fun shouldPersistTimesheetSelections(tsjobcode: BrivaDorJobcode?): Boolean {
        // A jobcode without a type never has its selections persisted
        if (tsjobcode != null && tsjobcode.type == null) {
            return false
        }

        // The company setting has three states. True allows a null or regular jobcode and refuses
        // any other type string; false never persists.
        return when (TrackTimeService.isCompanyRememberTimesheetSelectionsEnabled()) {
            true -> tsjobcode == null || tsjobcode.type == "regular"
            // Without a company setting the user's setting decides, and only for a regular
            // jobcode or a clock-in without a jobcode
            null -> TrackTimeService.isRememberTimesheetSelectionsEnabled() && (tsjobcode == null || tsjobcode.type == "regular")
            else -> false
        }
    }

    /**
     * One page of the timesheets of the users with [userApiIds] in [startDate]..[endDate], changed
     * since [date].
     */
    suspend fun syncDownTimesheetsRequest(userApiIds: List<Long>, startDate: LocalDate?, endDate: LocalDate?, date: Date?) =
        RetrofitApi.timesheets.get(ids = userApiIds.toCommaSeparatedList(), startDate = startDate, endDate = endDate, lastSyncTime = date)

    /**
     * Deletes by API id and returns the per-timesheet outcomes from results.timesheets.
     */
    suspend fun syncUpTimesheetDeletesRequest(apiIds: CommaSeparatedList<Long>) = RetrofitApi.timesheets.delete(apiIds).results.timesheets

    /**
     * Updates follow the same shape as deletes, differing in the call and the request item type.
     */
    suspend fun syncUpTimesheetPutsRequest(requestList: BrivaDorRequestList<TimesheetUpdateRequestItem>) = RetrofitApi.timesheets.put(requestList).results.timesheets

    /**
     * Creates follow the same shape, with create request items.
     */
    suspend fun syncUpTimesheetPostsRequest(requestList: BrivaDorRequestList<TimesheetCreateRequestItem>) = RetrofitApi.timesheets.post(requestList).results.timesheets

    /*
    Only regular timesheets can overlap. The timesheets are ordered by start first;
    a missing end or start counts as now.
    */
    fun doTimesheetsOverlap(firstTimesheet: Timesheet, secondTimesheet: Timesheet): Boolean {
        // If either timesheet is not regular, the pair never overlaps.
        if (firstTimesheet.type != "regular" || secondTimesheet.type != "regular") {
            return false
        }

        // When the first start is null or not strictly before the second, the pair is swapped, so
        // equal starts put secondTimesheet first.
        val (first, second) = if (firstTimesheet.start?.before(secondTimesheet.start) == true) {
            firstTimesheet to secondTimesheet
        } else {
            secondTimesheet to firstTimesheet
        }

        // An open timesheet runs until now. For example, first 9:00 to open, second starting 10:00
        // and now 11:00 gives 11:00 > 10:00, which is an overlap. An end of 10:00 against a start
        // of 10:00 is not an overlap, because the test is strict.
        val relevantFirstTimesheetEndDate = first.end ?: Date()
        val secondTimesheetStartDate = second.start ?: Date()

        return relevantFirstTimesheetEndDate > secondTimesheetStartDate
    }

    /**
     * Returns the timesheets from the last 12 weeks.
     */
    val lastThreeMonthsOfRegularTimesheets: List<BrivaDorTimesheet>
        get() {
            // Twelve weeks back from now. Only a minimum date is passed, and the other filters are
            // left to the DAO's defaults.
            val minimumDate = Date().subtractWeeks(12)

            return TimesheetDao.getTimesheets(minimumDate = minimumDate)
        }

    /**
     * Gets the most recent timesheets with the option to filter out based on various parameters
     *
     * @param userId The user to filter on
     * @param jobcodeId the jobcode to filter on if present
     * @param timesheetType The type of timesheet to get. See [TimesheetType] for more details
     * @param jobcodeTypes Set of jobcode types to filter on, see [JobcodeType] for more details
     * @param minimumDate the minimum date, only timesheets of dateColumn start after this date are returned
     * @param maximumDate The maximum date, only timesheets of dateColumn type start before this date are returned
     * @param dateColumn Chose whether to filter only on the start date, or end date. See [TimesheetDateColumn] for more details
     * @param active Determines if only to get active timesheets
     */
    @JvmStatic
    fun getMostRecentTimesheet(
            userId: Int = UserService.getLoggedInUserId(),
            jobcodeId: Int? = null,
            timesheetType: TimesheetType? = null,
            jobcodeTypes: Set<JobcodeType>? = null,
            minimumDate: Date? = null,
            maximumDate: Date? = null,
            dateColumn: TimesheetDateColumn = TimesheetDateColumn.START,
            active: Boolean? = null
    ): BrivaDorTimesheet? {
        // Fetches at most two rows, so a second active timesheet can be detected while only the
        // first in the DAO's order is returned. Active values true, false and null become 1, 0 and
        // null.
        val timesheets = TimesheetDao.getTimesheets(
                userIds = setOf(userId),
                jobcodeId = jobcodeId,
                timesheetType = timesheetType,
                jobcodeTypes = jobcodeTypes ?: setOf(),
                minimumDate = minimumDate,
                maximumDate = maximumDate,
                dateColumn = dateColumn,
                limit = 2,
                active = active?.let { if (active) 1 else 0 }
        )

        if (active == true && timesheets.size > 1) {
            WLog.crit("Detected multiple active timesheets! This will make it so users must sign out or reinstall app!")
        }

        // Returns null when nothing matches.
        return timesheets.firstOrNull()
    }

    /**
     * Return all timesheets according to the parameters passed.
     * In general, this query will treat passed in parameters as `and`
     */
    fun getTimesheetsInRange(
            userId: Int = UserService.getLoggedInUserId(),
            jobcodeId: Int? = null,
            timesheetType: TimesheetType? = null,
            jobcodeTypes: Set<JobcodeType>? = null,
            minimumDate: Date? = null,
            maximumDate: Date? = null,
            dateColumn: TimesheetDateColumn = TimesheetDateColumn.START,
            active: Boolean? = null,
            limit: Int? = null,
            sortDirection: String = "DESC"
    ): List<BrivaDorTimesheet> {
        // A null limit becomes Int.MAX_VALUE, so every match is returned. sortDirection is passed
        // through as a string, DESC by default.
        return TimesheetDao.getTimesheets(
                userIds = setOf(userId),
                jobcodeId = jobcodeId,
                timesheetType = timesheetType,
                jobcodeTypes = jobcodeTypes ?: setOf(),
                minimumDate = minimumDate,
                maximumDate = maximumDate,
                dateColumn = dateColumn,
                limit = limit ?: Int.MAX_VALUE,
                active = active?.let { if (active) 1 else 0 },
                sortDirection = sortDirection
        )
    }

    fun getActiveTimesheet(userId: Int): BrivaDorTimesheet? {
        return TimesheetDao.getActiveTimesheet(userId)
    }

    @Deprecated(
            message = "Passing a user just to get its id seems wack. Let's just get the userId",
            replaceWith = ReplaceWith("TimesheetService.isClockedIn()")
    )
    fun isClockedIn(user: DbUser): Boolean {
        return BrivaDorTimesheet.isUserOnTheClock(user.id)
    }

    fun isClockedIn(localUserId: Int = UserService.getLoggedInUserId()): Boolean {
        return BrivaDorTimesheet.isUserOnTheClock(localUserId)
    }

    fun isOnBreak(userId: Int): Boolean {
        val activeTimesheet = BrivaDorTimesheet.getActiveTimesheet(userId)

        // A user is on break only when their active timesheet's jobcode is a break jobcode; with
        // no active timesheet the answer is false.
        if (activeTimesheet != null) {
            return JobcodeService.isBreakJobcode(activeTimesheet.jobcodeId)
        }

        return false
    }

    /**
     * True as soon as one unsynchronized timesheet has an mTime strictly before
     * lastModifiedBefore; no unsynchronized timesheets, or only newer ones, give false.
     */
    fun hasUnsynchronizedTimesheets(lastModifiedBefore: Date): Boolean {
        val unsynchronizedTimesheetsIterable: Iterable<BrivaDorTimesheet> = TimesheetDao.getAllUnsynchronized()
        if (unsynchronizedTimesheetsIterable.count() > 0) {
            for (timesheet in unsynchronizedTimesheetsIterable) {
                if (lastModifiedBefore.after(timesheet.mTime)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns all active regular timesheets for the passed in [userId]. If [excludingLocalId] is neither null nor 0,
     * the timesheet with that local id is left out.
     */
    @JvmStatic
    fun getActiveLocalIdsExcludingLocalId(userId: Int, excludingLocalId: Int? = null): Map<Int?, Int?> {
        // A null or 0 excludingLocalId is passed as null, so nothing is excluded. The map pairs
        // local ids with API ids.
        return TimesheetDao.getActiveRegularTimesheetLocalIdsToApiIds(
            userId,
            excludingLocalId.takeIf { it != null && it != 0 }
        )
    }

    /**
     * Returns null for a jobcode id of 0 or less or for a missing start, true when an alarm is
     * set, and false when any existing alarm is cancelled.
     */
    fun handleAutoEndingBreakAlarmForTimesheet(
            timesheet: BrivaDorTimesheet,
            onBreakBroadcastReceiver: OnBreakBroadcastReceiver = OnBreakBroadcastReceiver()
    ): Boolean? {
        if (timesheet.jobcodeId <= 0) return null

        // schedule our alarm if we need to
        if (timesheet.end == null && BreakRuleService.isAutoBreak(timesheet.jobcodeId)) {
            val startTime = timesheet.start?.time
            if (startTime == null) {
                WLog.error("Asked to schedule an alarm for an auto ending break that has an end time, but it doesn't have a start time")
                return null
            }

            // Gives the seconds left in the break plus one. For example, a 900 s break started 600
            // s ago gives 900 + (-600) + 1 = 301 s until the alarm.
            val revisedDuration = BreakRuleService.getBreakDurationTimeSeconds(timesheet.jobcodeId) +
                    (startTime - System.currentTimeMillis()).toInt() / 1000 + 1
            onBreakBroadcastReceiver.setAlarm(
                    revisedDuration,
                    timesheet.localId,
                    true
            )
            return true
        } else {
            // A closed timesheet, or a jobcode that is not an auto break, cancels any alarm so it
            // cannot fire later.
            onBreakBroadcastReceiver.cancelAlarm()
            return false
        }
    }

    /**
     * Returns the company's week start setting, or [defaultValue] if it isn't set.
     */
    fun getWeekStart(defaultValue: Int): Int {
        return SettingService.getInt("general", "week_start", defaultValue)
    }

    private fun clockoutOverrideEnabled(): Boolean {
        // The override is on only when the setting is exactly 1; a missing setting defaults to 0,
        // which is off.
        return SettingService.getInt("general", "clockout_override", 0) == 1
    }

    /**
     * @param timesheetId the localId of the timesheet
     * @param clockInEvent true if it's a clock-in event, falseOtherwise
     * @param locationForceClockOut true if this function should track data for iTimeTracking locationForcedClockOut
     *
     */
    fun trackClockInOutEvents(
        timesheetId: Int,
        clockInEvent: Boolean,
        locationForceClockOut: Boolean = false,
        isLiveCall: Boolean = false
    ) {
        // All work runs on an IO coroutine that the caller does not wait for, so the method
        // returns before the timesheet is even loaded.
        CoroutineScope(Dispatchers.IO).launch {
            val timesheet = TimesheetDao.findById(timesheetId)

            if (timesheet == null) {
                // A missing timesheet is logged and nothing is tracked.
                WLog.crit("Tried tracking timesheet save analytics but couldn't find timesheet with id: $timesheetId")
                return@launch
            }

            val jobcode = JobcodeDao.findById(timesheet.jobcodeId)
            // Falls back to -1 when the jobcode is not found locally; this value goes into the map
            // and is also used as the event value.
            val jobcodeId: Long = jobcode?.brivadorId ?: -1L
            val batteryLevel: Int = DeviceUtil.getBatteryLevel()
            // Booleans are sent as lowercase strings. createdForSelf is false when the timesheet
            // has no userId.
            val mutableTrackData: MutableMap<String, String> = mutableMapOf(
                "network" to NetworkUtil.isNetworkOnline().toLowerCaseString(),
                "createdForSelf" to (timesheet.userId != null && timesheet.userId == UserService.getLoggedInUserId()).toLowerCaseString(),
                "jobcodeId" to jobcodeId.toString(),
                "break" to timesheet.isBreakTimesheet().toLowerCaseString(),
                "geofence_event_available" to BrivaDorDraftTimesheet.hasActiveEnterDraftTimesheet().toLowerCaseString(),
                "device_charging" to DeviceUtil.getIsCharging().toLowerCaseString(),
                "battery_level" to batteryLevel.toString(),
                "isLiveCall" to isLiveCall.toLowerCaseString()
            )

            if (clockInEvent) {
                // Stores the clock-in battery level so the matching clock-out can report usage.
                Prefs.userBatteryLevelOnClockIn = batteryLevel
                // Add breakRule data
                if (timesheet.isBreakTimesheet()) {
                    BreakRuleService.getBreakRuleByLocalJobcodeId(timesheet.jobcodeId)?.let {
                        mutableTrackData["breakRequired"] = it.isBreakRequired().toLowerCaseString()
                        mutableTrackData["breakAutoEnding"] = it.isAutoBreak().toLowerCaseString()
                        mutableTrackData["breakDuration"] = it.getBreakDurationTimeInSeconds().toString()
                    }
                }
            } else {
                // battery usage variables
                val startBatteryLevel: Int = Prefs.userBatteryLevelOnClockIn
                // -100 marks that no clock-in level is stored. For example, 80 at clock-in and 65
                // at clock-out sends battery_usage 15.
                if (startBatteryLevel != -100) {
                    mutableTrackData["battery_usage"] =
                        (startBatteryLevel - batteryLevel).toString()
                }

                // Resetting means a clock-out without a new clock-in sends no usage.
                Prefs.userBatteryLevelOnClockIn = -100 // Always reset the value
                mutableTrackData["timesheet_id"] = timesheet.brivadorId.toString()
                mutableTrackData["timesheetDuration"] = timesheet.duration.toString()
                mutableTrackData["locationForcedClockOut"] = locationForceClockOut.toLowerCaseString()

                // Check if the location points are being saved
                if (!timesheet.isBreakTimesheet() && LocationSettingService.isLocationTrackingRequired() && timesheet.start != null && timesheet.end != null) {
                    // Only for a finished non-break timesheet when location tracking is required.
                    // It reports whether this device saved any locations between start and end,
                    // and how many were saved for the user in that span.
                    mutableTrackData["locationPointSaved"] = TimeDatabase.geolocationDao.hasLocationsForDeviceIdentifier(BrivaDorDataHelper(BrivaDorMobile.getContext()).deviceIdentifier, timesheet.start!!, timesheet.end!!).toLowerCaseString()
                    mutableTrackData["total_location_points_saved"] = TimeDatabase.geolocationDao.getLocationsCount(timesheet.userId!!, timesheet.start!!, timesheet.end!!).toString()
                }
            }

            WLog.info("Track event. Clocking in: $clockInEvent")
            // The event value is the jobcode's API id, or -1.
            AnalyticsEngine.shared.trackDataEvent(
                "timesheets",
                null,
                if (clockInEvent) AnalyticsLabel.CLOCKIN else AnalyticsLabel.CLOCKOUT,
                "jobcode_id",
                jobcodeId.toString(),
                mutableTrackData
            )

            // When the background test is on, the manual event is also passed to
            // AutomaticTimeTracking, stamped with the time this coroutine runs rather than the
            // timesheet's own times.
            if (AutomaticTimeTracking.isAutoTimeTrackingBackgroundTestEnabled()) {
                if (clockInEvent) {
                    AutomaticTimeTracking.handleManualClockIn(Date(), timesheet.jobcodeId)
                } else {
                    AutomaticTimeTracking.handleManualClockOut(Date())
                }
            }
        }
    }

    /**
     * The hours since clocking in to compare against the override setting
     */
    @Suppress("MagicNumber")
    fun getCompanyOverrideHours(): Double {
        // Defaults to 8.0 hours when unset; shouldShowClockoutOptions compares elapsed time
        // against this value.
        return SettingService.getDouble("general", "clockout_override_hours", 8.0)
    }

    // region Mockable functions

    fun getValidator(context: Context): TimesheetValidator {
        // Returns a new validator on each call, with nothing cached.
        return TimesheetValidator(context)
    }

    @Throws(BrivaDorTimesheetException::class)
    fun createBrivaDorTimesheet(context: Context, localTimesheetId: Int): BrivaDorTimesheet {
        // Declared to throw BrivaDorTimesheetException; clockIn calls this inside its try block,
        // so a failed reload is caught there.
        return BrivaDorTimesheet(context, localTimesheetId)
    }

    // endregion
}
