/*
 * Lowers the cancel-clock-in sheet flag once the timesheet state reports a clock-out save, and
 * otherwise leaves it as it is.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

internal class CancelClockInEffect(
    private val state: State<TimesheetState>,
    private val showCancelClockInBottomSheet: MutableState<Boolean>
) {
    operator fun invoke() {
        // Only a TIMESHEET_CLOCK_OUT save clears the flag; any other save type keeps the sheet's
        // current visibility.
        if (state.timeClockScreenState().viewState.didSave == TimesheetSaveType.TIMESHEET_CLOCK_OUT) {
            showCancelClockInBottomSheet.setShowCancelClockInBottomSheet(false)
        }
    }
}
