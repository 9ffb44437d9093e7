/*
 * Composable column for the time clock tab that shows the customer field, then recent-customer
 * chips when no customer is selected, then a divider. Tapping a chip builds a
 * TimesheetCustomerUIModel and, in one coroutine on the given scope, sends two tracking events and
 * then the selected-customer event to the view model. All displayed data is read from the passed
 * State<TimesheetState>, so the column recomposes when that value changes.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.intuit.time.ui.customer.composables.CustomerTimesheetItem
import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AnimatedVisibilityScope.TimeClockCustomerColumn(
    customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    state: State<TimesheetState>,
    scope: CoroutineScope,
    viewModel: TimesheetViewModel
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With no selected customer the item gets an empty name; the launcher is passed through so
        // the item can start an activity and receive its result.
        CustomerTimesheetItem(
            customerName = state.value.selectedCustomer?.name ?: "",
            resultLauncher = customerResultLauncher
        )
        //Only show recent customers chips if selected customer is empty
        if (state.value.selectedCustomer == null) {
            // A null recentCustomers value shows no chips, so the chip row appears only when no
            // customer is selected and the list is present.
            state.value.recentCustomers?.let { recentCustomers ->
                RecentCustomerChips(recentCustomers) { customer ->
                    val model = TimesheetCustomerUIModel(customer.id, customer.name.orEmpty())
                    scope.launch {
                        // The creation type is passed as the props of the field-engaged tracking
                        // event.
                        val creationType = viewModel.getTimesheetCreationType()
                        viewModel.onEvent(
                            TimesheetEvent.TrackEvent(
                                event = CustomerListFromTimeClockTabTracking.SelectCustomerFieldEngagedEvent(props = creationType)
                            )
                        )
                        viewModel.onEvent(
                            TimesheetEvent.TrackEvent(
                                event = CustomerListFromTimeClockTabTracking.SelectRecentCustomerChipEngagedEvent()
                            )
                        )
                        // The selection is sent after both tracking events, so they are recorded
                        // first; once selectedCustomer is non-null, the chips are hidden on the
                        // next recomposition.
                        viewModel.onEvent(
                            TimesheetEvent.SetSelectedCustomer(
                                selectedCustomer = model
                            )
                        )
                    }
                }
            }
        }
        // The divider is drawn whether or not chips are shown.
        TimeViewDivider()
    }
}
