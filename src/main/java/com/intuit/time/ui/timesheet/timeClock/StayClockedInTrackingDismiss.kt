/*
 * Sends the same TrackStayClockedIn event as stayClockedInTracking, and ConfirmCancelDismissClick
 * calls it when the confirm-cancel sheet is dismissed.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetRoundingTracking

internal suspend fun stayClockedInTrackingDismiss(
    viewModel: TimesheetViewModel
) {
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(
            TimesheetRoundingTracking.TrackStayClockedIn()
        )
    )
}
