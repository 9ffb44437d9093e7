/*
 * Sends an error-screen-viewed analytics event through the view model, tagged with the caller's
 * properties.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

/**
 * Being suspend, it runs on the caller's coroutine and dispatcher rather than launching its own.
 */
suspend fun trackErrorScreenViewed(viewModel: TimesheetListViewModel, additionalProperties: Map<String, String>) {
    val event =
        ErrorStatesTracking.ErrorScreenViewedEvent(additionalProperties)
    viewModel.onEvent(
        event = TimesheetListEvent.TrackEvent(
            event = event
        )
    )
}
