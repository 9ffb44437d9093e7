/*
 * Sends an error-screen-viewed tracking event through the customer picker view model, passing the
 * caller's additional properties straight through.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

internal suspend fun customersPickerViewedTracking(
    model: CustomersListPickerViewModel,
    additionalProperties: Map<String, String>
) {
    model.trackEvent(ErrorStatesTracking.ErrorScreenViewedEvent(additionalProperties = additionalProperties))
}
