/*
 * Wraps one tracking call for the over-24-hours save error; send suspends, so callers must run it
 * from a coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

/** Tracks the error shown when saving more than 24 hours. */
internal data class TimesheetScreenErrorSaveOver24Track(private val viewModel: TimesheetViewModel) {
    suspend fun send() {
        // No condition is checked; each call sends one more event.
        viewModel.onEvent(
            TimesheetEvent.TrackEvent(
                event = ErrorStatesTracking.ErrorScreenSavingMoreThan24HrsViewedEvent()
            )
        )
    }
}
