/*
 * Dismiss handler for the confirm-cancel step: it hides the cancel-clock-in sheet through its
 * shared visibility flag and records a stay-clocked-in event through stayClockedInTrackingDismiss.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConfirmCancelDismissClick(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showCancelClockInBottomSheet: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel
) : () -> Unit {
    override fun invoke() {
        sheetState.hideBottomSheet(scope, showCancelClockInBottomSheet)
        // This sends the same TrackStayClockedIn event that stayClockedInTracking sends for
        // CancelClockInDismissClick.
        scope.launch { stayClockedInTrackingDismiss(viewModel) }
    }
}
