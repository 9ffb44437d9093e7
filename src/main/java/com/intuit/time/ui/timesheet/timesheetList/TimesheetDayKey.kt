/*
 * Keys each day by its title and ignores the index, so titles must differ for lazy-list keys to
 * stay unique.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader

private object TimesheetDayKey : (Int, TimesheetListHeader) -> Any {
    override fun invoke(index: Int, day: TimesheetListHeader): Any {
        return day.title
    }
}
