/*
 * Closes the cancel-clock-in bottom sheet and records that the user chose to stay clocked in,
 * through a no-argument function object that can be used as a click callback.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CancelClockInDismissClick(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showCancelClockInBottomSheet: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel
) : () -> Unit {
    override fun invoke() {
        sheetState.hideBottomSheet(scope, showCancelClockInBottomSheet)
        // The tracking event runs in its own coroutine on the same scope, so invoke returns
        // without waiting for it.
        scope.launch { stayClockedInTracking(viewModel) }
    }
}
