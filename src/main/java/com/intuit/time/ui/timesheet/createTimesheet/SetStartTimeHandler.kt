/*
 * Converts a chosen start time with toKMPDateTime and sends it to the view model as a SetStartTime
 * event on the IO dispatcher.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcecommons.extensions.toKMPDateTime
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime

class SetStartTimeHandler(
    val scope: CoroutineScope,
    val viewModel: TimesheetViewModel
) : (LocalDateTime) -> Unit {
    /**
     * Returns before the event is sent, so right after this call the view model may not yet hold
     * the new start time.
     */
    override operator fun invoke(startTime: LocalDateTime) {
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(TimesheetEvent.SetStartTime(startTime.toKMPDateTime()))
        }
    }
}
