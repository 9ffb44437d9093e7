/*
 * Saves the timesheet as a no-argument action, run on a coroutine in the given scope. A read-only
 * sheet finishes the activity instead. Otherwise the mode picks edit or create, and an edit also
 * sends a tracking event. The dirty flag is then cleared.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveTimesheetAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val activity: Activity,
    private val isTimesheetEditableDelegate: MutableState<Boolean>,
    private val stateDelegate: State<TimesheetState>,
    private val isDirtyDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The whole body runs on the IO dispatcher, so invoke returns before any save work
        // happens.
        scope.launch(Dispatchers.IO) {
            // A read-only sheet finishes without sending a save and without touching the dirty
            // flag.
            if (!isTimesheetEditableDelegate.value) {
                activity.finish()
                return@launch
            }
            // Mode ExistingTimesheet gives TIMESHEET_EDIT. Any other mode gives TIMESHEET_CREATE.
            val timesheetSaveType =
                if (stateDelegate.value.mode == TimesheetViewModelMode.ExistingTimesheet) {
                    TimesheetSaveType.TIMESHEET_EDIT
                } else {
                    TimesheetSaveType.TIMESHEET_CREATE
                }
            if (stateDelegate.value.mode == TimesheetViewModelMode.ExistingTimesheet) {
                // Tracking runs in its own child coroutine on the scope's dispatcher, so the save
                // below does not wait for it.
                scope.launch {
                    viewModel.onEvent(TimesheetEvent.TrackEvent(TimesheetTabTracking.SavePastTimesheetAfterEditEngagedEvent()))
                }
            }
            viewModel.onEvent(
                TimesheetEvent.SaveTimesheet(timesheetSaveType),
            )
            // The flag is reset after onEvent returns, with no result from the save checked first.
            isDirtyDelegate.value = false
        }
    }
}
