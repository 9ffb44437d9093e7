/*
 * Accepts a selected customer and a new-customer flag, then ignores both without any effect.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

private object SearchNoResultsPreviewSelectLambda {
    operator fun invoke(selectedCustomer: CustomerUIModel, isNewCustomer: Boolean) {}
}
