/*
 * Starts clock-in in a coroutine, along one of two paths. If customers are shown and none is
 * selected, it sends the user to the customer picker first. Otherwise it sends a clock-in event
 * straight to the view model. The picker path raises a shared flag before launching the picker, so
 * the flag is already true when the picker's result arrives.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClockInAction(
    private val scope: CoroutineScope,
    private val customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: TimesheetViewModel,
    private val state: State<TimesheetState>,
    private val startCustomerSelectionForClockIn: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The state is read when the coroutine runs, not when the action is built, so it sees the
        // latest customer selection.
        scope.launch {
            // A customer must be picked first when customers are shown and none is selected
            if (state.timeClockScreenState().customerVisibilityState && state.timeClockScreenState().selectedCustomer == null) {
                // Set before the launch so the flag is in place ahead of any picker result.
                startCustomerSelectionForClockIn.setStartCustomerSelectionForClockIn(true)
                customerResultLauncher.launchToCustomerPicker()
            } else {
                viewModel.onEvent(TimesheetEvent.ClockIn)
            }
        }
    }
}
