/*
 * Selects a customer on the timesheet view model, then records a tracking event. The event's props
 * are the creation type map read from the view model. run is suspend, so it needs a coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

internal class SelectCustomerCoroutine(
    private val viewModel: TimesheetViewModel,
    private val customer: TimesheetCustomerUIModel,
) {
    suspend fun run() {
        // The customer is set before the creation type is read, so the map is taken after the
        // selection event.
        viewModel.onEvent(TimesheetEvent.SetSelectedCustomer(customer))
        val creationTypeMap = viewModel.getTimesheetCreationType()
        val trackingEvent = TimesheetEvent.TrackEvent(
            CustomerListFromTimeClockTabTracking.SelectCustomerFieldEngagedEvent(
                props = creationTypeMap,
            ),
        )
        // The tracking event goes to the same onEvent entry point as the selection.
        viewModel.onEvent(trackingEvent)
    }
}
