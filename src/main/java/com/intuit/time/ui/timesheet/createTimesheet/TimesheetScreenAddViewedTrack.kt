/*
 * Sends an add-timesheet-viewed tracking event through the view model, reading the screen's
 * current state at call time so the mode check sees the latest value.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.AddTimesheetTracking

/** Tracks the add-timesheet view, only in create mode. */
internal data class TimesheetScreenAddViewedTrack(
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>
) {
    suspend fun send() {
        // Any mode other than CreateTimesheet sends nothing, so viewing an existing timesheet is
        // not reported as an add.
        if (state.value.mode == TimesheetViewModelMode.CreateTimesheet) {
            viewModel.onEvent(
                TimesheetEvent.TrackEvent(
                    event = AddTimesheetTracking.AddTimesheetViewedEvent()
                )
            )
        }
    }
}
