/*
 * Handles leaving the timesheet screen. It records which kind of close happened, then either
 * raises the unsaved-changes sheet or finishes the activity. Tracking is launched on the scope,
 * while the navigation choice is made straight away.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Tracks closing the timesheet, then asks about unsaved changes or finishes the activity.
 */
private class TimesheetBackAction(
    private val scope: CoroutineScope,
    private val activity: Activity,
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>,
    private val isDirty: MutableState<Boolean>,
    private val showUnsavedChangesBottomSheet: MutableState<Boolean>,
) : () -> kotlin.Unit {
    override operator fun invoke() {
        scope.launch {
            // The editable flag is read when the coroutine runs, not when invoke is called, so a
            // state change in between decides which close event is recorded.
            if (state.value.isEditable) {
                viewModel.onEvent(
                    TimesheetEvent.TrackEvent(
                        event = TimesheetTabTracking.CloseTimesheetEngagedEvent()
                    )
                )
            } else {
                viewModel.onEvent(
                    TimesheetEvent.TrackEvent(
                        event = TimesheetTabTracking.CloseTimesheetAfterViewingNoEditAccessEngagedEvent()
                    )
                )
            }
        }
        // This check does not wait for the launched tracking. For example, with isDirty false,
        // finish() is called right away, even if the tracking coroutine has not yet run.
        if (isDirty.value) {
            // Only the sheet flag is set here. The activity stays open, and what happens next is
            // left to whoever observes that flag.
            showUnsavedChangesBottomSheet.value = true
        } else {
            activity.finish()
        }
    }
}
