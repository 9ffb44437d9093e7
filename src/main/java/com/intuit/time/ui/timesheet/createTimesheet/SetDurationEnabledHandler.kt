/*
 * Sends the state of a duration toggle to the timesheet view model as a SetDuration event from a
 * new IO-dispatcher coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements (Boolean) -> Unit, so an instance can be passed wherever such a callback is expected.
 */
class SetDurationEnabledHandler(
    val scope: CoroutineScope,
    val viewModel: TimesheetViewModel
) : (Boolean) -> Unit {
    override operator fun invoke(checked: Boolean) {
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(TimesheetEvent.SetDuration(checked))
        }
    }
}
