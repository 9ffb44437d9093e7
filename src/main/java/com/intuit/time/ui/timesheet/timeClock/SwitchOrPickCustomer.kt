/*
 * Chooses how a switch starts from the timesheet state. When customers are visible, it marks a
 * pending switch selection and opens the customer picker. Otherwise it sets the switching flag and
 * sends a switch event with no customer and the current notes.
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

suspend fun switchOrPickCustomer(
    customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    viewModel: TimesheetViewModel,
    state: State<TimesheetState>,
    startCustomerSelectionForSwitch: MutableState<Boolean>,
    isSwitching: MutableState<Boolean>,
) {
    if (state.value.customerVisibilityState) {
        // launch customer picker if customers are visible
        startCustomerSelectionForSwitch.value = true
        launchToCustomerPicker(customerResultLauncher)
    } else {
        // switch directly if customers are not visible
        isSwitching.value = true
        viewModel.onEvent(
            TimesheetEvent.Switch(
                null,
                state.value.notes
            )
        )
    }
}
