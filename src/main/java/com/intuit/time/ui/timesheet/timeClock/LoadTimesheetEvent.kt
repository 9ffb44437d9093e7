/*
 * Asks for a timesheet load; both the reload and error call-to-action paths use it.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

internal suspend fun loadTimesheetEvent(viewModel: TimesheetViewModel) {
    viewModel.onEvent(TimesheetEvent.LoadTimesheet)
}
