/*
 * Serializable list of possibly null customer edges plus a required total count.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomerAccessContacts (
    val edges: List<CustomerEdge?>,
    val totalCount: Int
) {

}
