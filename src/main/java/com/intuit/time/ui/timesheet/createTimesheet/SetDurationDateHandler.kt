/*
 * Passes a picked date string to the timesheet view model as a SetDurationDate event, sent from a
 * coroutine on the IO dispatcher.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SetDurationDateHandler(
    val scope: CoroutineScope,
    val viewModel: TimesheetViewModel
) : (String) -> Unit {
    override operator fun invoke(date: String) {
        // Each call launches its own coroutine, so rapid calls may reach onEvent out of order.
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(TimesheetEvent.SetDurationDate(date))
        }
    }
}
