/*
 * Click handler that launches clockOutAndConfirm on the given scope, passing the timesheet State
 * holder instead of a value so that notes are read when the coroutine runs.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClockOutAndConfirmClick(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once, and the clock-out and its tracking event run later in this
        // coroutine.
        scope.launch {
            clockOutAndConfirm(
                viewModel,
                state
            )
        }
    }
}
