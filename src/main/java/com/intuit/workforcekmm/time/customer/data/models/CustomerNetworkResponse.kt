/*
 * Serializable response body with a required data object and an optional list of GraphQLError
 * entries that defaults to null.
 */
package com.intuit.workforcekmm.time.customer.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CustomerNetworkResponse(
    val data: CustomerData,
    val errors: List<GraphQLError>? = null
)
