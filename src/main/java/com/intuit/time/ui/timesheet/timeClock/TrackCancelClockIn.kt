/*
 * Sends a rounding-tracking event for a cancelled clock-in to the view model, suspending until
 * onEvent returns.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetRoundingTracking

suspend fun trackCancelClockIn(viewModel: TimesheetViewModel) {
    val trackEvent = TimesheetEvent.TrackEvent(TimesheetRoundingTracking.TrackCancelClockIn())
    viewModel.onEvent(trackEvent)
}
