/*
 * Wraps a single view model event in a no-argument function object, so callers can pass it as a
 * plain () -> Unit callback.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimeClockFTU
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SetDoNotShowAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel
) :
    () -> Unit {
    override fun invoke() {
        // The event is sent from a new coroutine on the given scope, so invoke returns at once
        // instead of waiting for onEvent.
        scope.launch { viewModel.onEvent(TimesheetEvent.SetDoNotShow(TimeClockFTU.New)) }
    }

}
