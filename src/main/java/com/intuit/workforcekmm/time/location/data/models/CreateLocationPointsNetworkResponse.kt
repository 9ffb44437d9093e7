/*
 * Serializable result with optional data and GraphQL errors, each decoding to null when its field
 * is missing.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class CreateLocationPointsNetworkResponse(
    val data: CreateLocationPointsData? = null,
    val errors: List<GraphQLError>? = null,
)
