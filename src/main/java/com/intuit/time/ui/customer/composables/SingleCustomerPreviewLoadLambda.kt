/*
 * Accepts a customer for loading its children and does nothing with it.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel

private object SingleCustomerPreviewLoadLambda {
    operator fun invoke(it: CustomerUIModel) {}
}
