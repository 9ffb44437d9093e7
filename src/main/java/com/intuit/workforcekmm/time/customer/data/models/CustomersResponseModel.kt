/*
 * Plain, non-serializable model pairing customers with a count that is stored separately, not
 * computed from the list.
 */
package com.intuit.workforcekmm.time.customer.data.models

data class CustomersResponseModel(
    val customers: List<Customer>,
    val totalCustomersReturned: Int
)
