/*
 * Recomputes the midnight split info sheet flag from the timesheet view state and the user's
 * acknowledgement flag.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

internal class MidnightSplitInfoEffect(
    private val state: State<TimesheetState>,
    private val midnightSplitAcknowledged: MutableState<Boolean>,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>
) {
    // Shows the midnight split info sheet until the user has acknowledged it
    operator fun invoke() {
        // Overwrites the flag on every call. For example, midnightSplit true with acknowledged
        // false gives true, and acknowledged true gives false, even if the sheet is showing.
        showMidnightSplitInfoBottomSheet.setShowMidnightSplitInfoBottomSheet(
            newValue = state.timeClockScreenState().viewState.midnightSplit && !midnightSplitAcknowledged.isMidnightSplitAcknowledged()
        )
    }
}
