/*
 * Handles the call-to-action on the timesheet list error screen, usable anywhere a no-argument
 * function is expected. Each call launches one IO coroutine. That coroutine asks the view model to
 * reload the first page of days, then sends an analytics event carrying the caller's properties.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ErrorScreenCtaHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetListViewModel,
    private val additionalProperties: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        // The coroutine lives in the caller's scope, so cancelling that scope drops a pending
        // reload and its tracking event.
        scope.launch(Dispatchers.IO) {

            viewModel.onEvent(
                event = TimesheetListEvent.LoadTimesheetListDays(loadMore = false)
            )
            // Built only after the reload call returns, so tracking always follows the reload.
            val event = ErrorStatesTracking.ErrorScreenCtaEngagedEvent(additionalProperties)
            viewModel.onEvent(
                event = TimesheetListEvent.TrackEvent(
                    event = event
                )
            )
        }
    }
}
