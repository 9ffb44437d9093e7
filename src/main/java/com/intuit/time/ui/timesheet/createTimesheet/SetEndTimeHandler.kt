/*
 * Converts a chosen end time with toKMPDateTime and sends it to the timesheet view model as a
 * SetEndTime event from an IO-dispatcher coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcecommons.extensions.toKMPDateTime
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime

class SetEndTimeHandler(
    val scope: CoroutineScope,
    val viewModel: TimesheetViewModel
) : (LocalDateTime) -> Unit {
    override operator fun invoke(endTime: LocalDateTime) {
        scope.launch(Dispatchers.IO) {
            // The conversion runs inside the coroutine, on an IO thread, not on the caller's
            // thread.
            viewModel.onEvent(TimesheetEvent.SetEndTime(endTime.toKMPDateTime()))
        }
    }
}
