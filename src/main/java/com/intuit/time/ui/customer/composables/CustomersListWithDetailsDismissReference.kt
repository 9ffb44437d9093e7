package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel

/** Dismiss sink: method reference on the view model. */
internal class CustomersListWithDetailsDismissReference(
    private val receiver: CustomersListWithDetailsViewModel
) : () -> Unit {
    /**
     * Lets the dismiss handler be passed wherever a plain () -> Unit callback is expected.
     */
    override fun invoke() {
        receiver.onCustomerDetailsBottomSheetDismissed()
    }
}
