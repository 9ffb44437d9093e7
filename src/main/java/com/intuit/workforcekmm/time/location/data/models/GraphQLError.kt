/*
 * Models a GraphQL error decoded from JSON and renders it as a one-line summary. The path field
 * uses a custom serializer, so mixed path entries, such as field names and numeric indices, all
 * decode as strings.
 */
package com.intuit.workforcekmm.time.location.data.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive

@Serializable
data class GraphQLError(
    val message: String,
    val locations: List<ErrorLocation>? = null,
    @Serializable(with = PathSegmentListSerializer::class)
    val path: List<String>? = null,
    val extensions: ErrorExtensions? = null
) {
    /**
     * Null service or classification parts are dropped, and only the first path segment is shown,
     * e.g. "Error: boom | Path: shifts".
     */
    fun toError(): String = listOfNotNull(
        extensions?.service?.let { "Service: $it" },
        extensions?.classification?.let { "Classification: $it" },
        "Error: $message",
        "Path: ${path?.firstOrNull() ?: ""}"
    ).joinToString(" | ")
}

internal object PathSegmentListSerializer : KSerializer<List<String>> {
    private val delegate = ListSerializer(String.serializer())
    override val descriptor: SerialDescriptor = delegate.descriptor
    override fun deserialize(decoder: Decoder): List<String> {
        // Non-JSON decoders fall back to the plain string-list serializer.
        val jsonDecoder = decoder as? JsonDecoder ?: return delegate.deserialize(decoder)
        // Numbers become their text, e.g. 0 becomes "0"; a nested object or array throws.
        return jsonDecoder.decodeJsonElement().jsonArray.map { it.jsonPrimitive.content }
    }
    override fun serialize(encoder: Encoder, value: List<String>) = delegate.serialize(encoder, value)
}
