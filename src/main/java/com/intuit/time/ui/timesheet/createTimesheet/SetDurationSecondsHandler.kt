/*
 * Forwards a duration in seconds to the timesheet view model as a SetDurationInSeconds event,
 * launched on the IO dispatcher.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetDurationSecondsHandler(
    val scope: CoroutineScope,
    val viewModel: TimesheetViewModel
) : (Int) -> Unit {
    override operator fun invoke(durationInSeconds: Int) {
        // If scope is already cancelled, the block never runs and the value is dropped.
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(TimesheetEvent.SetDurationInSeconds(durationInSeconds))
        }
    }
}
