/*
 * Handles an error-screen call-to-action by first asking for a timesheet reload, then recording an
 * engagement tracking event that carries the given properties.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

internal suspend fun loadAndTrackErrorCta(
    viewModel: TimesheetViewModel,
    additionalProperties: Map<String, String>
) {
    // The tracking event is sent only after this call returns.
    loadTimesheetEvent(viewModel)
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(ErrorStatesTracking.ErrorScreenCtaEngagedEvent(additionalProperties))
    )
}
