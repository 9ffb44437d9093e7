/*
 * Sends either a clock-out or a customer switch to the view model, chosen by the shared switching
 * flag. Either event carries the current notes text.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

internal suspend fun clockOutOrSwitch(
    viewModel: TimesheetViewModel,
    notes: MutableState<String>,
    isSwitching: MutableState<Boolean>,
    switchCustomerSelection: MutableState<TimesheetCustomerUIModel?>
) {
    if (!isSwitching.value) {
        viewModel.onEvent(TimesheetEvent.ClockOut(notes.value))
    } else {
        // The selection may be null here; it is passed on as is.
        viewModel.onEvent(
            TimesheetEvent.Switch(
                switchCustomerSelection.value,
                notes.value
            )
        )
        // Both values are reset only after onEvent returns, so the next call takes the plain
        // clock-out path unless switching is set again.
        isSwitching.value = false
        switchCustomerSelection.value = null
    }
}
