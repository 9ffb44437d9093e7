/*
 * Pairs a customer list with a separate total count value.
 */
package com.intuit.workforcekmm.time.customer.data.repository

import com.intuit.workforcekmm.time.customer.data.models.Customer

data class CustomerNetworkResponse(
    val customerList: List<Customer>,
    val totalCount: Int,
)
