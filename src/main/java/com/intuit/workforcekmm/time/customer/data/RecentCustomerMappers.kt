/*
 * Converts a recent time-against query result into customer list items for the recent section,
 * keeping only entries whose customer is marked active.
 */
package com.intuit.workforcekmm.time.customer.data

import com.intuit.workforcekmm.WorkforceTime.TimeTrackingTimeAgainstQuery
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.customer.domain.models.CustomerUIModel
import com.intuit.workforcekmm.time.customer.domain.models.SectionType
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult

fun TimeTrackingTimeAgainstQuery.Data.toSuccessResponseWithRecentCustomers(): TimeActionResult<List<CustomerListItem>> {

    val edges = this.timeTrackingTimeAgainst?.edges?.filter {
        it.node.timeAgainstContactDAS?.customer?.active == true
    }

    // Entries without a customer are dropped by mapNotNull, and a missing edge list gives an empty
    // Success rather than a failure.
    val customers = edges?.mapNotNull {
        it.node.timeAgainstContactDAS?.toCustomerUIModel()?.let { customerUiModel ->
            CustomerListItem(
                customerUiModel, SectionType.RECENT
            )
        }
    } ?: emptyList()
    return TimeActionResult.Success(customers)
}

fun TimeTrackingTimeAgainstQuery.TimeAgainstContactDAS.toCustomerUIModel(): CustomerUIModel? {
    // Returns null when the contact has no customer, which callers filter out.
    return this.customer?.let {
        CustomerUIModel(
            it.id,
            it.displayName
        )
    }
}
