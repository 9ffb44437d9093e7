/*
 * Pairs a GraphQL query string with named JSON variable values in a serializable class.
 */
package com.intuit.workforcekmm.time.location.data.repository

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class GraphQLRequest(
    val query: String,
    val variables: Map<String, JsonElement>
)
