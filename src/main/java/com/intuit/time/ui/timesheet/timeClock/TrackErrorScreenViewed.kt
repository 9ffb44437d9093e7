/*
 * Records that an error screen was shown. The given properties are wrapped in an
 * ErrorScreenViewedEvent and sent as a TrackEvent, with no reload.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

internal suspend fun trackErrorScreenViewed(
    viewModel: TimesheetViewModel,
    additionalProperties: Map<String, String>
) {
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(ErrorStatesTracking.ErrorScreenViewedEvent(additionalProperties))
    )
}
