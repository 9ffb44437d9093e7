/*
 * Sends a delete event and then a confirmation tracking event to the view model. Because the class
 * is a no-argument function type, it can serve directly as a click callback.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes the timesheet and tracks the confirmation.
 */
internal class DeleteTimesheetConfirmAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel
) : () -> kotlin.Unit {

    override operator fun invoke() {
        scope.launch {
            // Both events go through one coroutine in order, so the tracking event is sent only
            // after the delete call returns, and it is never sent if that call throws.
            viewModel.onEvent(event = TimesheetEvent.DeleteTimesheet)
            viewModel.onEvent(
                event = TimesheetEvent.TrackEvent(
                    event = TimesheetTabTracking.DeleteTimesheetConfirmationEngagedEvent()
                )
            )
        }
    }
}
