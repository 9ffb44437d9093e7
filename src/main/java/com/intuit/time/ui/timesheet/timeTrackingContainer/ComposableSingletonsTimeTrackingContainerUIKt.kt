/*
 * Holds a stored composable lambda that shows the time tracking container screen for the active
 * timesheet.
 */
package com.intuit.time.ui.timesheet.timeTrackingContainer

import androidx.compose.runtime.Composable
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

object ComposableSingletonsTimeTrackingContainerUIKt {
    /**
     * Fetches the view model each time the lambda runs.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        TimeTrackingContainerScreen(
            viewModel = TimesheetViewModel.getActiveTimesheetInstance()
        )
    }
}
