/*
 * Implements the midnight-split confirm action as a no-argument function: it launches the tracking
 * call in the given scope, then immediately hides the info sheet and finishes the activity without
 * waiting for that coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.MidnightSplitTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tracks the midnight-split confirmation, hides its sheet and closes the screen. */
internal data class TimesheetScreenMidnightSplitConfirm(
    private val scope: CoroutineScope,
    private val activity: Activity,
    private val viewModel: TimesheetViewModel,
    private val timesheetCreationTypeMap: Map<String, String>,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        // The launch does not block, so the lines below run before the event is necessarily sent.
        scope.launch {
            viewModel.onEvent(
                TimesheetEvent.TrackEvent(
                    event = MidnightSplitTracking.ConfirmMidnightTimesheetSplitEngagedEvent(
                        properties = timesheetCreationTypeMap
                    )
                )
            )
        }
        // Both steps below run synchronously, right after the launch.
        showMidnightSplitInfoBottomSheet.value = false
        activity.finish()
    }
}
