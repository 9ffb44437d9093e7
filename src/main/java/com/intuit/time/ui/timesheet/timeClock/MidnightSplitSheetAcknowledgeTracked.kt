/*
 * Callback for acknowledging the midnight split bottom sheet. It closes the sheet through the
 * shared dismissMidnightSplitSheet helper with acknowledged set to true, then sends an engagement
 * tracking event through the view model. It implements () -> Unit, so it can be passed wherever a
 * no-argument handler is expected.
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
 * Tracked Midnight Split Sheet Acknowledge Callback
 */
internal class MidnightSplitSheetAcknowledgeTracked(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val navigateToTimesheetList: () -> Unit,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    private val midnightSplitAcknowledged: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel,
    private val timesheetCreationTypeMap: Map<String, String>
) : () -> Unit {
    override fun invoke() {
        // Passing acknowledged = true is what sets this apart from the two dismiss callbacks,
        // which leave that argument at its default.
        dismissMidnightSplitSheet(
            scope,
            sheetState,
            navigateToTimesheetList,
            showMidnightSplitInfoBottomSheet,
            midnightSplitAcknowledged,
            acknowledged = true
        )

        // Tracking runs in its own launched coroutine, so invoke returns without waiting for the
        // event to be handled. timesheetCreationTypeMap is passed unchanged into the event.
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
