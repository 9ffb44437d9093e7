/*
 * Clocks the user out as a cancelled clock-in, carrying over the notes in the current timesheet
 * state, and then records a tracking event that confirms the cancellation.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetRoundingTracking

internal suspend fun clockOutAndConfirm(
    viewModel: TimesheetViewModel,
    state: State<TimesheetState>
) {
    // The two events go out in order, and the tracking event is sent only after the ClockOut
    // onEvent call has returned.
    viewModel.onEvent(
        TimesheetEvent.ClockOut(
            notes = state.value.notes,
            isCancelClockIn = true
        )
    )
    viewModel.onEvent(TimesheetEvent.TrackEvent(TimesheetRoundingTracking.TrackConfirmCancelClockIn()))
}
