/*
 * Click handler for the customer picker's back button: runs the caller's back action, then tracks
 * a close-customer-list event on the picker view model.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.tracking.CustomerListFromTimeClockTabTracking
import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel

internal class CustomersPickerBackButtonClick(
    private val onBackButtonClick: () -> Unit,
    private val viewModel: CustomersListPickerViewModel
) : () -> Unit {
    override fun invoke() {
        // Runs before tracking; if it throws, the close event is not recorded.
        onBackButtonClick()
        viewModel.trackEvent(CustomerListFromTimeClockTabTracking.CloseCustomerListEngagedEvent())
    }
}
