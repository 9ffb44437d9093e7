package com.intuit.workforcekmm.time.customer.data.models

import com.intuit.workforcekmm.time.location.data.models.PathSegmentListSerializer
import kotlinx.serialization.Serializable

/**
 * Data class representing a GraphQL error entry.
 */
@Serializable
data class GraphQLError(
    val message: String,
    val locations: List<ErrorLocation>? = null,
    @Serializable(with = PathSegmentListSerializer::class)
    val path: List<String>? = null,
    val extensions: ErrorExtensions? = null
) {
    /**
     * Converts the GraphQL error to a formatted error string.
     * 
     * The non-null parts are joined with " | " in this order:
     * - Service: service-name
     * - Classification: error-code
     * - Error: error-message
     * - Path: query-path
     */
    fun toError(): String {
        val classification = extensions?.classification?.let { "Classification: $it" }
        // Only the first path segment is shown, and a null or empty path still gives "Path: ", so
        // this part is never dropped.
        val path =
            this.path?.firstOrNull()?.let { "Path: $it" } ?: "Path: "

        val service = extensions?.service?.let {
            "Service: $it"
        }

        // With no extensions, the result is "Error: boom | Path: ".
        return listOfNotNull(service, classification, "Error: $message", path)
            .joinToString(" | ")
    }
}
