/*
 * Asks the view model to load the timesheet list days by sending it the load event with false as
 * its argument.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel

private suspend fun loadTimesheetListDays(viewModel: TimesheetListViewModel) {
    viewModel.onEvent(TimesheetListEvent.LoadTimesheetListDays(false))
}
