package com.brivador.android.rtb.modules.modifyClockout

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.reminders.ReminderService
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.TimesheetHistory
import com.brivador.android.utils.addDay
import com.brivador.android.utils.addHours
import com.brivador.android.utils.addMinutes
import com.brivador.android.utils.beginningOfDay
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toWeekdayString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

object ClockoutOverrideService {

    /**
     * Builds the data needed to show the modify clockout bottomsheet.
     *
     * @param timesheet The BrivaDorTimesheet table model object that represents the timesheet in question
     * @param isForGeofence Passed through to the bottomsheet data
     * @return [ClockOutBottomsheetData] object ready to be used in a bottomsheet
     */
    suspend fun createClockOutBottomsheetData(timesheet: BrivaDorTimesheet, isForGeofence: Boolean): ClockOutBottomsheetData =
        ClockOutBottomsheetData(timesheet, isForGeofence, getClockoutOptions(timesheet))

    /**
     * This one just returns the list of ClockoutOptions
     *
     * @param timesheet The BrivaDorTimesheet table model object that represents the timesheet in question
     * @return [ClockoutOption] list
     */
    suspend fun getClockoutOptions(timesheet: BrivaDorTimesheet): List<ClockoutOption> =
        withContext(Dispatchers.Default) {
            val options = mutableListOf<ClockoutOption>()

            // Falls back to now when the timesheet has no start
            val initialStartTime : Date = timesheet.start ?: Date()

            // Clockout option: geofence exit time
            val activeGeofenceTimesheet = BrivaDorDraftTimesheet.getActiveExitDraftTimesheet()

            // Skipped when there is no exit draft, no end time, or an end time that toDate cannot
            // convert.
            activeGeofenceTimesheet?.endTime?.apply {
                toDate(this)?.let {
                    options.add(geofenceClockOutOption(it))
                }
            }

            // Clockout option: active schedule event ends

            val activeScheduleEvent = BrivaDorScheduleEvent.activeScheduleEventIfExists(timesheet)
            // The schedule end takes priority. The history and reminder suggestions are only tried
            // when there is no active schedule end. MutableList.add returns true, which is
            // non-null, so the elvis branch never runs after an option has been added.
            activeScheduleEvent?.end?.let {
                options.add(scheduleClockoutOption(it))
            } ?: run {
                // Clockout option: recommended clockout time from timesheet history
                val jobcodes: MutableList<BrivaDorJobcode> = mutableListOf()
                // With no positive jobcode id, the history gets an empty jobcode list.
                if (timesheet.jobcodeId > 0) {
                    jobcodes.add(BrivaDorJobcode(BrivaDorMobile.getContext(), timesheet.jobcodeId))
                }
                val timesheetHistory =
                    TimesheetHistory(TimesheetService.lastThreeMonthsOfRegularTimesheets, jobcodes)

                // The reminder suggestion is only looked up when the history gives no
                // recommendation.
                timesheetHistory.recommendedClockoutTime(initialStartTime)?.let {
                    options.add(timesheetHistoryClockoutOption(it))
                } ?: run {
                    // Clockout option: Reminders clock-out
                    ReminderService.getCurrentReminderSetting("clock-out", UserService.getLoggedInUserId())?.takeIf { it.active && it.enabled }?.also {
                        // Next, check if reminders are enabled, and suggest those time(s) as options
                        // Let's figure out when the next scheduled reminder is that is after the timesheet start time
                        // but before now.
                        val candidate = Date(initialStartTime.time)
                        // Walks forward one day at a time from the timesheet start and keeps only
                        // the first reminder time that falls strictly after the start and strictly
                        // before now. Once one is found, later days are not checked.
                        while(candidate.before(Date())) {
                            // dueTime is read as "HH:mm": the text before the colon gives the
                            // hours and characters 3 to 5 give the minutes, so "17:30" becomes 17
                            // h and 30 min after midnight. A one-digit hour or a shorter string
                            // makes these parses throw.
                            var candidateReminderDate: Date = candidate.beginningOfDay().addHours(it.dueTime.substringBefore(":").toInt())
                            candidateReminderDate = candidateReminderDate.addMinutes(it.dueTime.substring(3,5).toInt())
                            if(it.dueDaysOfWeek.contains(candidate.toWeekdayString())) {
                                if(candidateReminderDate.after(initialStartTime) && candidateReminderDate.before(Date())) {
                                    options.add(reminderClockoutOption(candidateReminderDate))
                                    break
                                }
                            }
                            candidate.addDay()
                        }
                    }
                }
            }

            // Clockout option: current time (always available)
            options.add(currentTimeClockoutOption)
            // Clockout option: Custom / DateTimePicker time
            options.add(customTimeClockoutOption)

            // Holds an optional geofence option, then at most one of schedule, history or
            // reminder, then always current and custom last, so it has 2 to 4 entries.
            return@withContext options
        }

    //region Resource helpers

    /**
     * @param endTime       The end of the timesheet, for which we are providing a clockout option
     * @return              The ClockoutOption model object, ready for ingestion into the UI
     */
    private val geofenceClockOutOption: (endTime: Date) -> ClockoutOption = { endTime ->
        val checkName: (Date) -> Date = {
            TLog.info("Selected geofence exit with clockout time ${endTime}")
            trackClockoutSelectionEvent(ClockoutOptionType.Geofence, hashMapOf(
                "time_delta" to "${Date().time - endTime.time}"))
            endTime
        }

        val s = BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_geofence_option_new)
        val checkNames = String.format(s, JobcodeService.getJobcodeLabel(true))

        ClockoutOption(
            ClockoutOptionType.Geofence,
            R.drawable.ic_location_marker,
            endTime,
            checkNames,
            checkName
        )
    }

    /**
     * time_delta is now minus endTime in milliseconds, so it is positive for past times. An end 15
     * minutes ago is logged as "900000".
     */
    private val scheduleClockoutOption: (endTime: Date) -> ClockoutOption = { endTime ->
        val checkName: (Date) -> Date = {
            TLog.info("Selected schedule event option with end time ${endTime}")
            trackClockoutSelectionEvent(ClockoutOptionType.Schedule, hashMapOf("time_delta" to "${Date().time - endTime.time}"))
            endTime
        }

        ClockoutOption(
            ClockoutOptionType.Schedule,
            R.drawable.ic_schedule,
            endTime,
            BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_schedule_option_new),
            checkName
        )
    }

    private val reminderClockoutOption: (endTime: Date) -> ClockoutOption = { endTime ->
        val checkName: (Date) -> Date = {
            TLog.info("Selected clockout reminder option with end time ${endTime}")
            trackClockoutSelectionEvent(ClockoutOptionType.Reminder, hashMapOf("time_delta" to "${Date().time - endTime.time}"))
            endTime
        }

        ClockoutOption(
            ClockoutOptionType.Reminder,
            R.drawable.ic_stat_notify_bell,
            endTime,
            BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_reminder_new),
            checkName
        )
    }

    private val timesheetHistoryClockoutOption: (endTime: Date) -> ClockoutOption = { endTime ->
        val checkName: (Date) -> Date = {
            TLog.info("Selected timesheetHistory option with end time ${endTime}")
            trackClockoutSelectionEvent(ClockoutOptionType.TimesheetHistory, hashMapOf("time_delta" to "${Date().time - endTime.time}"))
            endTime
        }

        ClockoutOption(
            ClockoutOptionType.TimesheetHistory,
            R.drawable.ic_sparkles,
            endTime,
            BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_history_option_new),
            checkName
        )
    }

    /**
     * Built on each access, so the stored Date() is the call time. A new instance is added on
     * every call. Selecting it still returns a fresh Date().
     */
    private val currentTimeClockoutOption: ClockoutOption get() = run {
        val checkName: (Date?) -> Date = {
            TLog.info("Selected current option with end time ${Date()}")
            trackClockoutSelectionEvent(ClockoutOptionType.CurrentTime, hashMapOf("time_delta" to "0"))
            Date()
        }

        ClockoutOption(
            ClockoutOptionType.CurrentTime,
            com.intuit.time.R.drawable.ic_clock,
            Date(),
            BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_current_option),
            checkName
        )
    }

    private val customTimeClockoutOption: ClockoutOption = run {
        val checkName: (Date?) -> Date = { returnedEndTime ->
            val nnTime = returnedEndTime ?: Date()
            TLog.info("Selected custom time option with end time ${nnTime}")
            trackClockoutSelectionEvent(ClockoutOptionType.ModifiedTime, hashMapOf("time_delta" to "${Date().time - nnTime.time}"))
            nnTime
        }

        // Has no preset time. The picked time comes through checkName, and null falls back to now,
        // which gives a time_delta close to 0.
        ClockoutOption(
            ClockoutOptionType.ModifiedTime,
            R.drawable.ic_mode_edit,
            null,
            BrivaDorMobile.getContext().getString(R.string.bottomsheet_modify_clockout_select_time),
            checkName,
            R.drawable.ic_right_chevron
        )
    }
    //endregion

    //region Tracking helpers
    private fun trackClockoutSelectionEvent(selection: ClockoutOptionType, args: MutableMap<String, String>) {
        // This writes into the caller's map and overwrites any existing "selection" key.
        args["selection"] = selection.analyticName
        AnalyticsTracker.trackEvent(
            "time_tracking",
            "modify_clockout_time_bottomsheet",
            "workflow",
            action = "completed",
            properties = args
        )
    }

    fun trackShown(options: List<ClockoutOption>, timesheetId: Int?) {
        val args = mutableMapOf<String, String>()
        options.forEach {
            // Each shown option type becomes a "true" flag, so repeated types collapse into one
            // key.
            args[it.type.analyticName] = "true"
        }

        // With a null timesheetId, no timesheet_id is tracked and nothing is logged.
        timesheetId?.also { tsId ->
            val companyId = PreferenceService.get("company_id", "0")
            args["timesheet_id"] = tsId.toString()
            TLog.info("ModifyClockout_Bottomsheet_Shown $companyId" + "_" + tsId)
        }

        AnalyticsEngine.shared.trackScreen(AnalyticsLabel.MODIFYCLOCKOUT_BOTTOMSHEET_SHOWN, "timesheets", "track_time", args)
    }
    //endregion
}
