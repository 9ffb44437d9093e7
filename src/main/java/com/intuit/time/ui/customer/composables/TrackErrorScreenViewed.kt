/*
 * Sends an error-screen-viewed tracking event through the customers view model. The given extra
 * properties map is wrapped in the event, and the event is then passed to trackEvent.
 */
package com.intuit.time.ui.customer.composables

import com.intuit.workforcekmm.time.customer.domain.viewmodels.CustomersListWithDetailsViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking

private fun trackErrorScreenViewed(
    customersListWithDetailsViewModel: CustomersListWithDetailsViewModel,
    additionalProperties: Map<String, String>
) {
    customersListWithDetailsViewModel.trackEvent(ErrorStatesTracking.ErrorScreenViewedEvent(additionalProperties))
}
