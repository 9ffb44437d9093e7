/*
 * Pairs one letter heading with the customer items grouped under it.
 */
package com.intuit.workforcekmm.time.customer.domain.models

data class AlphabeticallyGroupedCustomers(
    val letter: String,
    val customers: List<CustomerListItem>
)
