/*
 * Retries loading the customer list with details, then logs that the error screen's action was
 * used, passing the caller's properties through.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

internal suspend fun customersListWithDetailsRetry(
    model: CustomersListWithDetailsViewModel,
    additionalProperties: Map<String, String>
) {
    model.onRefresh()
    // Reached only after onRefresh returns normally; an exception from it skips this event.
    model.trackEvent(ErrorStatesTracking.ErrorScreenCtaEngagedEvent(additionalProperties = additionalProperties))
}
