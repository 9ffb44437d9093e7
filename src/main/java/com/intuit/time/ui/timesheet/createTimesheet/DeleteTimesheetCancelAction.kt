/*
 * Closes the delete-timesheet bottom sheet and records a cancel tracking event on the view model.
 * Because the class is a no-argument function type, an instance can be passed directly wherever a
 * plain click callback is expected.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Dismisses the delete timesheet bottom sheet and tracks the cancellation.
 */
internal class DeleteTimesheetCancelAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showDeleteTimesheetBottomSheet: MutableState<Boolean>,
    private val viewModel: TimesheetViewModel,
) : () -> kotlin.Unit {

    override operator fun invoke() {
        dismissDeleteTimesheetSheet(
            scope = scope,
            sheetState = sheetState,
            showDeleteTimesheetBottomSheet = showDeleteTimesheetBottomSheet,
        )
        // Tracking runs in its own coroutine on the shared scope, so invoke returns without
        // waiting for onEvent, and a failure there does not stop the sheet from being dismissed.
        scope.launch {
            viewModel.onEvent(
                event = TimesheetEvent.TrackEvent(
                    event = TimesheetTabTracking.DeleteTimesheetCancelButtonEngagedEvent()
                )
            )
        }
    }
}
