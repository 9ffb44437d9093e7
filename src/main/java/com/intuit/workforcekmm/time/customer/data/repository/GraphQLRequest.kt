/*
 * Serializable body of a GraphQL POST, holding the query text and its JSON variables.
 */
package com.intuit.workforcekmm.time.customer.data.repository

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class GraphQLRequest(
    val query: String,
    val variables: Map<String, JsonElement>,
)
