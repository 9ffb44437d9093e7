/*
 * Serves as a callback taking a TimesheetListHeader that ignores the header and does nothing.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader

object TimesheetListScreenPreviewHeaderAction : (TimesheetListHeader) -> Unit {
    override fun invoke(it: TimesheetListHeader) {}
}
