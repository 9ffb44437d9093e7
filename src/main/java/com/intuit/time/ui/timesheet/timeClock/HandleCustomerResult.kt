/*
 * Routes a picked customer into one of three flows, chosen by which pending flag the caller set:
 * clock-in, switch or plain selection. The clock-in flag is checked first, so if both flags are
 * true only clock-in runs and the switch flag stays set.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

private suspend fun handleCustomerResult(
    viewModel: TimesheetViewModel,
    customer: TimesheetCustomerUIModel,
    startCustomerSelectionForClockIn: MutableState<Boolean>,
    startCustomerSelectionForSwitch: MutableState<Boolean>,
    isSwitching: MutableState<Boolean>,
    switchCustomerSelection: MutableState<TimesheetCustomerUIModel?>,
    state: State<TimesheetState>,
) {
    if (startCustomerSelectionForClockIn.value) {
        // The flag is cleared first so a later result falls through to another branch instead of
        // clocking in again.
        startCustomerSelectionForClockIn.value = false
        viewModel.onEvent(TimesheetEvent.SetSelectedCustomer(customer))
        val timesheetCreationType = viewModel.getTimesheetCreationType()
        viewModel.onEvent(
            TimesheetEvent.TrackEvent(
                CustomerListFromTimeClockTabTracking.SelectCustomerFieldEngagedEvent(
                    timesheetCreationType
                )
            )
        )
        // Sent after SetSelectedCustomer, so the view model has the customer before clock-in is
        // requested.
        viewModel.onEvent(TimesheetEvent.ClockIn)
    } else if (startCustomerSelectionForSwitch.value) {
        startCustomerSelectionForSwitch.value = false
        // The switching flag and chosen customer are set before the Switch event, which reuses the
        // notes currently in state.
        isSwitching.value = true
        switchCustomerSelection.value = customer
        viewModel.onEvent(
            TimesheetEvent.Switch(
                customer = customer,
                notes = state.value.notes
            )
        )
    } else {
        // With no pending flow, only tracking and selection are sent, tracking before selection.
        val timesheetCreationType = viewModel.getTimesheetCreationType()
        viewModel.onEvent(
            TimesheetEvent.TrackEvent(
                CustomerListFromTimeClockTabTracking.SelectCustomerFieldEngagedEvent(
                    timesheetCreationType
                )
            )
        )
        viewModel.onEvent(TimesheetEvent.SetSelectedCustomer(customer))
    }
}
