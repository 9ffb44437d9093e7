/*
 * Sends one error-screen-viewed tracking event through the view model, carrying the map given at
 * construction unchanged; send suspends and must run in a coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

/** Tracks that the error screen was viewed. */
internal data class TimesheetScreenErrorViewedTrack(
    private val viewModel: TimesheetViewModel,
    private val additionalProperties: Map<String, String>
) {
    suspend fun send() {
        // Every call sends an event, with no guard against repeats.
        viewModel.onEvent(
            TimesheetEvent.TrackEvent(
                event = ErrorStatesTracking.ErrorScreenViewedEvent(
                    additionalProperties = additionalProperties
                )
            )
        )
    }
}
