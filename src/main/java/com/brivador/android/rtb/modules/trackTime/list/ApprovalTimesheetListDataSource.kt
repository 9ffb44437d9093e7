/*
 * Serves the approval timesheet list from timesheets held in memory. It pairs each one with its
 * flags and turns the pairs into list items. The factory replaces userId and timesheets before
 * invalidating, and the next source copies them.
 */
package com.brivador.android.rtb.modules.trackTime.list

import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetFlagPairing
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListItem

class ApprovalTimesheetListDataSource(override var userId: Int, override var timesheets: List<BrivaDorTimesheet> = listOf()) : BaseTimesheetListDataSource() {

    override fun getTimesheets(offset: Int, take: Int): TimesheetsPageRequest {
        // offset and take are ignored, so every request returns the whole list as a single page.
        return getTimesheetsForUser(timesheets, userId)
    }

    override fun hasActiveTimesheets(): Boolean {
        // Returns on the first active timesheet; an empty list yields false.
        timesheets.forEach { ts ->
            if (ts.active) {
                return true
            }
        }
        return false
    }

    fun getTimesheetsForUser(timesheets: List<BrivaDorTimesheet>, userId: Int): TimesheetsPageRequest {
        // Looks up the flags for every timesheet on each page request.
        val xformedTimesheets = timesheets.map { ts -> TimesheetFlagPairing(ts, FlagsDao.allFlagsForTimesheet(ts)) }

        return TimesheetsPageRequest(
            transformTimesheetsToViewItems(
                xformedTimesheets,
                listOf()
            )
        )
    }
}
