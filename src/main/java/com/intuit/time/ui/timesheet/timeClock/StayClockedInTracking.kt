/*
 * Sends a TrackStayClockedIn rounding-tracking event to the view model, and
 * CancelClockInDismissClick calls it after hiding the cancel-clock-in sheet.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetRoundingTracking

internal suspend fun stayClockedInTracking(
    viewModel: TimesheetViewModel
) {
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(
            TimesheetRoundingTracking.TrackStayClockedIn()
        )
    )
}
