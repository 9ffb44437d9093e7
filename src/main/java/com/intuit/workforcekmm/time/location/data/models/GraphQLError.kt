package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.Serializable

@Serializable
data class GraphQLError(
    val message: String,
    val locations: List<ErrorLocation>? = null,
    val path: List<String>? = null,
    val extensions: ErrorExtensions? = null
) {
    /**
     * Null service or classification entries are dropped; Path always appears, showing only the
     * first segment or nothing.
     */
    fun toError(): String = listOfNotNull(
        extensions?.service?.let { "Service: $it" },
        extensions?.classification?.let { "Classification: $it" },
        "Error: $message",
        "Path: ${path?.firstOrNull() ?: ""}"
    ).joinToString(" | ")
}
