/*
 * Callback that closes the midnight split bottom sheet the same way as the untracked dismiss, then
 * reports the interaction to the view model. It pairs the plain dismiss helper call with the
 * tracking launch used by the acknowledge callback, and it can be passed as a () -> Unit handler.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.MidnightSplitTracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tracked Midnight Split Sheet Dismiss Callback
 */
internal class MidnightSplitSheetDismissTracked(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val navigateToTimesheetList: () -> Unit,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    private val midnightSplitAcknowledged: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel,
    private val timesheetCreationTypeMap: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        // acknowledged stays at the helper's default, so only the acknowledge callback passes
        // true.
        dismissMidnightSplitSheet(
            scope,
            sheetState,
            navigateToTimesheetList,
            showMidnightSplitInfoBottomSheet,
            midnightSplitAcknowledged
        )

        // This sends the same ViewTimesheetMidnightSplitEngagedEvent as the acknowledge path, in a
        // separately launched coroutine, so invoke returns without waiting for it.
        scope.launch {
            viewModel.onEvent(
                TimesheetEvent.TrackEvent(
                    MidnightSplitTracking.ViewTimesheetMidnightSplitEngagedEvent(
                        timesheetCreationTypeMap
                    )
                )
            )
        }
    }
}
