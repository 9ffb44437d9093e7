/*
 * Pairs each tenant with a fixed namespace identifier string that callers can read.
 */
package com.intuit.identity

enum class IdentityTenant(
    val namespaceId: String,
) {
    IntuitCustomer(
        namespaceId = "50000003",
    ),
    IntuitWorkforce(
        namespaceId = "50000000",
    ),
}
