/*
 * Sends a clock-out event to the view model from a coroutine, carrying the notes held in the
 * timesheet state.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClockOutAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The notes are read when the coroutine runs and may be null; they are passed on
            // unchanged.
            viewModel.onEvent(TimesheetEvent.ClockOut(state.timeClockScreenState().notes))
        }
    }
}
