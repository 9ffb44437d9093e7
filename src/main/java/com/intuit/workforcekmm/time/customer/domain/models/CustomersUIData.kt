/*
 * Bundles favorite, recent and letter-grouped customer lists, each empty by default.
 */
package com.intuit.workforcekmm.time.customer.domain.models

data class CustomersUIData(
    val favorites: List<CustomerListItem> = listOf(),
    val recent: List<CustomerListItem> = listOf(),
    val groupedCustomers: List<AlphabeticallyGroupedCustomers> = listOf()
)
