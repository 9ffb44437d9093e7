/*
 * Sends analytics events tagged with this instance's asset alias. broadcastTap adds a click
 * category and element id, then calls the enum overload of broadcast, which passes the enum's
 * value to the string overload. That overload drops null-valued attributes, turns the rest into
 * strings, and hands them with the alias value to MetricsEventBroadcaster.broadcastEvent. The
 * companion turns a throwable's root cause into error attributes for these calls.
 */
package com.intuit.identity.telemetry.metrics

import com.intuit.identity.AssetAlias
import com.intuit.identity.fido.FidoResultException
import com.intuit.iip.common.filterNotNull
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import com.intuit.spc.authorization.analytics.MetricsEventName
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException

class MetricEventBroadcaster {
    private val assetAlias: AssetAlias
    private val metricsEventBroadcaster: MetricsEventBroadcaster

    constructor(assetAlias: AssetAlias, metricsEventBroadcaster: MetricsEventBroadcaster = MetricsEventBroadcaster) {
        this.assetAlias = assetAlias
        this.metricsEventBroadcaster = metricsEventBroadcaster
    }

    /**
     * The fixed keys are added after the caller's map, so they replace any EVENT_CATEGORY or
     * UI_ELEMENT_ID the caller supplies.
     */
    fun broadcastTap(targetElementId: String, attributes: Map<MetricsAttributeName, Any?> = emptyMap()): Unit =
        broadcast(
            MetricsEventName.CLICK,
            attributes.plus(
                mapOf(
                    MetricsAttributeName.EVENT_CATEGORY to "dom",
                    MetricsAttributeName.UI_ELEMENT_ID to targetElementId
                )
            )
        )

    fun broadcast(
        eventName: MetricsEventName,
        attributes: Map<MetricsAttributeName, Any?> = emptyMap()
    ): Unit = broadcast(eventName.value, attributes)

    fun broadcast(
        eventName: String,
        attributes: Map<MetricsAttributeName, Any?> = emptyMap()
    ): Unit = MetricsEventBroadcaster.broadcastEvent(
        eventName,
        attributes
            .filterNotNull()
            .mapValues { it.value.toString() },
        assetAlias.value
    )

    companion object {
        /**
         * Maps the root cause of a [Throwable] to a map consumed by [broadcast]
         * */
        fun Throwable.asMetricAttributes(): Map<MetricsAttributeName, Any> {
            // generateSequence stops when cause is null, so last() is the deepest cause; a
            // throwable with no cause yields itself.
            val exception = generateSequence(this) { t -> t.cause }.last()
            val networkCommunicationException = exception as? NetworkCommunicationException
            val fidoResultException = exception as? FidoResultException
            // HTTP status and FIDO result type appear only when the root cause is of that
            // exception type. A null message or an empty stack trace leaves out that key.
            return mapNotNullOf(
                MetricsAttributeName.ERROR_DESCRIPTION to exception.message,
                MetricsAttributeName.ERROR_FILE to exception.stackTrace.firstOrNull()?.fileName,
                MetricsAttributeName.ERROR_LINE to exception.stackTrace.firstOrNull()?.lineNumber,
                MetricsAttributeName.HTTP_STATUS_CODE to networkCommunicationException?.httpStatusCode,
                MetricsAttributeName.FIDO_RESULT_TYPE to fidoResultException?.resultType?.name
            )
        }

        /**
         * Builds a map from the given pairs, skipping pairs whose value is null
         * */
        internal fun <K, V> mapNotNullOf(vararg pairs: Pair<K, V?>): Map<K, V> {
            // LinkedHashMap keeps argument order. A repeated key keeps its first position but
            // takes the later non-null value.
            val map = LinkedHashMap<K, V>()
            for ((key, value) in pairs) {
                if (value != null) {
                    map[key] = value
                }
            }
            return map
        }
    }
}
