/*
 * No-argument function object that reloads the timesheet list days on an IO coroutine in the
 * caller's scope, the same reload the error screen's call-to-action sends.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadTimesheetListDaysHandler(private val scope: CoroutineScope, private val viewModel: TimesheetListViewModel): () -> Unit {
    /**
     * Each call launches a separate coroutine, so repeated calls can send overlapping reload
     * requests.
     */
    override fun invoke() {
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(
                event = TimesheetListEvent.LoadTimesheetListDays(
                    loadMore = false
                )
            )
        }
    }
}
