/*
 * Function object that, given a day header, starts loading that day's timesheet items through the
 * view model on an IO coroutine in the caller's scope.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListHeader
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadTimesheetDayItemsHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetListViewModel
) : (TimesheetListHeader) -> Unit {
    override fun invoke(day: TimesheetListHeader) {
        scope.launch(Dispatchers.IO) {
            // loadMore is false on every call, so each request asks for the day's items afresh
            // rather than a further page.
            viewModel.onEvent(
                event = TimesheetListEvent.LoadTimesheetDayItems(
                    day = day,
                    loadMore = false
                )
            )
        }
    }
}
