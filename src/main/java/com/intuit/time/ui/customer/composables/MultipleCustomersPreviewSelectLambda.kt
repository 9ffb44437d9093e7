/*
 * Handles a customer selection by writing one debug log line with the customer and its name. The
 * new-customer flag is ignored.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

private object MultipleCustomersPreviewSelectLambda {
    operator fun invoke(selectedCustomer: CustomerUIModel, isNewCustomer: Boolean) {
        WLog.debug("CustomersListViewModel onCustomerSelected: $selectedCustomer ${selectedCustomer.name}")
    }
}
