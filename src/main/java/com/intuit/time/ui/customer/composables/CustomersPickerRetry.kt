/*
 * Retry action for the customer picker: refreshes through the picker view model, then tracks an
 * error-screen engagement event with the supplied properties.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListPickerViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

internal suspend fun customersPickerRetry(
    model: CustomersListPickerViewModel,
    additionalProperties: Map<String, String>
) {
    model.onRefresh()
    // Skipped if onRefresh throws.
    model.trackEvent(ErrorStatesTracking.ErrorScreenCtaEngagedEvent(additionalProperties = additionalProperties))
}
