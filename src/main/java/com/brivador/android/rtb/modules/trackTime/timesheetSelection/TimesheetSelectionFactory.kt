/*
 * Builds the suggestion lists for the track-time sheets. Clock-in options come from recent
 * timesheets and the current schedule event, and break options come from the user's break jobcodes
 * combined with their break rules. It keeps no state: each call reads the DAO, the jobcode,
 * schedule and rule services afresh and returns new timesheet objects.
 */
package com.brivador.android.rtb.modules.trackTime.timesheetSelection

import com.intuit.workforcecommons.util.tryOptional
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.schedule.BrivaDorScheduleEvent
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.users.UserService

import java.util.Date
import java.util.HashMap

object TimesheetSelectionFactory {

    /**
     * Passed to the DAO as the limit for recent timesheets.
     */
    private const val TIMESHEET_HISTORY_LIMIT = 3

    /**
     * Copies only the jobcode id, name, type and custom fields; notes and other fields keep the
     * new timesheet's defaults, and the date and start become now.
     */
    fun copyTimesheetForClockin(timesheet: BrivaDorTimesheet): BrivaDorTimesheet {
        val newestTimesheet = BrivaDorTimesheet(BrivaDorMobile.getContext())
        newestTimesheet.jobcodeId = timesheet.jobcodeId
        newestTimesheet.jobcodeName = timesheet.jobcodeName
        newestTimesheet.setJobcodeType(timesheet.jobcodeType)
        newestTimesheet.date = Date()
        newestTimesheet.start = Date()

        val localCFFromTimesheet = timesheet.localCustomFieldsFromBrivaDorIds
        // Falls back to an empty map when the source has no custom fields or the setter returns
        // null, so the copy always gets a map assigned.
        if (localCFFromTimesheet == null || newestTimesheet.setLocalCustomFieldsAsBrivaDorIds(localCFFromTimesheet) == null) {
            newestTimesheet.setLocalCustomFieldsAsBrivaDorIds(HashMap())
        }

        return newestTimesheet
    }

    internal fun getTimesheetFromScheduleEvents(): BrivaDorTimesheet? {
        val jobcodeEvent = BrivaDorScheduleEvent.getCurrentScheduleEventForUser(UserService.getLoggedInUserId())

        if (jobcodeEvent != null) {
            val eventJobcode = tryOptional { JobcodeService.createJobcode(jobcodeEvent.jobcodeId!!) }
            // When the jobcode lookup gives null, no schedule suggestion is made.
            if (eventJobcode != null) {
                var timesheet: BrivaDorTimesheet? = null
                timesheet = BrivaDorTimesheet.create(BrivaDorMobile.getContext())
                timesheet!!.jobcodeId = jobcodeEvent.jobcodeId!!
                timesheet!!.setLocalCustomFieldsAsBrivaDorIds(jobcodeEvent.localCustomFieldsFromBrivaDorIds)
                timesheet!!.notes = jobcodeEvent.notes
                timesheet!!.jobcodeName = eventJobcode.name
                // Unlike copied recent entries, the start is the scheduled event's start, and the
                // event's notes and custom fields are carried over.
                timesheet!!.start = jobcodeEvent.start

                return timesheet
            }
        }

        return null
    }

    fun getTimesheetSuggestions(userId: Int) : List<PossibleTimesheet> {
        val timesheetOptions = mutableListOf<PossibleTimesheet>()
        val recentTimesheets = TimesheetDao.getRecentTimesheetsPerJobcode(userId, TIMESHEET_HISTORY_LIMIT)

        // Each recent entry is copied for clock-in and given its parent job name, and the list is
        // sorted ascending by the copies' start.
        timesheetOptions.addAll(recentTimesheets.map {
            PossibleTimesheet(
                PossibleTimesheetSource.RECENT_TIMESHEET,
                copyTimesheetForClockin(it),
                BrivaDorJobcode.getParentJobcode(it.jobcodeId)
            )
        }.sortedBy { it.timesheet.start })

        val scheduledTimesheet = getTimesheetFromScheduleEvents()


        if (scheduledTimesheet != null) {

            // Only the first recent entry with the scheduled jobcode is removed. With recents A,
            // B, C and schedule B, the result is A, C, then the schedule entry B at the end.
            val recentMatch = timesheetOptions.firstOrNull {
                it.timesheet.jobcodeId == scheduledTimesheet.jobcodeId
            }

            recentMatch?.let { timesheetOptions -= it }

            timesheetOptions.add(
                PossibleTimesheet(
                    PossibleTimesheetSource.SCHEDULE_EVENT,
                    scheduledTimesheet
                )
            )

        }

        return timesheetOptions
    }

    fun getBreakSuggestions(userId: Int) : List<PossibleBreak> {
        val breakJobcodes = JobcodeService.getBreakJobcodes(userId, true)

        // Makes one suggestion per break jobcode, in the order JobcodeService returns them; an
        // empty jobcode list gives an empty result.
        val breaks = breakJobcodes.map {
            val timesheet = BrivaDorTimesheet(it.context)
            // Each break timesheet is active, dated now and typed "regular", while the break kind
            // is kept in jobcodeType.
            timesheet.active = true
            timesheet.jobcodeId = it.localId
            timesheet.date = Date()
            timesheet.start = Date()
            timesheet.jobcodeType = it.type
            timesheet.jobcodeName = it.name
            timesheet.type = "regular"
            // Rules are looked up by the jobcode's local id, the same id stored as jobcodeId.
            val breakRequired = BreakRuleService.isFullBreakRequired(it.localId)
            val duration = BreakRuleService.getBreakDurationTimeSeconds(it.localId)
            val breakType = it.type
            val breakAutoEnding = BreakRuleService.isAutoBreak(it.localId)
            PossibleBreak(timesheet, breakRequired, duration, breakType, breakAutoEnding)
        }

        return breaks
    }
}
