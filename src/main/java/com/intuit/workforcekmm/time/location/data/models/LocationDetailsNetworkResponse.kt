/*
 * Serializable response holding optional location details and GraphQL errors, each null when the
 * payload omits it.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class LocationDetailsNetworkResponse(
    val data: LocationDetailsData? = null,
    val errors: List<GraphQLError>? = null
)
