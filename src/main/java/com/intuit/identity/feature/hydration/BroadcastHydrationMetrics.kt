/*
 * Turns hydration lifecycle callbacks into metric events on a broadcaster, one event per call,
 * named from the hydration type's metrics object plus the outcome. Each event carries the current
 * connection type, read from NetworkState at broadcast time and mapped to a string by the
 * companion helper. Success and failure events also carry the duration in seconds, whether the app
 * was backgrounded and the risk profile status. Failure events also merge in attributes derived
 * from the exception. Nothing is kept between calls, so the callbacks need no particular order.
 */
package com.intuit.identity.feature.hydration

import com.intuit.identity.platform.NetworkState
import com.intuit.identity.telemetry.metrics.MetricEventBroadcaster
import com.intuit.spc.authorization.analytics.MetricsAttributeName
import kotlin.time.Duration
import kotlin.time.DurationUnit

class BroadcastHydrationMetrics(
    private val metricsEventBroadcaster: MetricEventBroadcaster,
    private val networkState: NetworkState,
) : HydrationMetrics {
    override fun attempted(type: HydrationMetrics.HydrationType) {
        // The event name joins the type's metrics object and the action, so HydrationUrl gives
        // "oii_hydration_url:attempted". Attempted events carry no timing or risk status.
        metricsEventBroadcaster.broadcast(
            eventName = "${type.metricsObject}:attempted",
            attributes =
                mapOf(
                    MetricsAttributeName.NETWORK_TYPE to getStringValue(networkState.connectionType),
                    MetricsAttributeName.ACTION to "attempted",
                    MetricsAttributeName.OBJECT to type.metricsObject,
                ),
        )
    }

    override fun succeeded(
        type: HydrationMetrics.HydrationType,
        duration: Duration,
        wasAppBackgrounded: Boolean,
        lastRiskProfileStatus: String,
    ) {
        // The duration is sent as fractional seconds, so 1500 ms becomes 1.5.
        metricsEventBroadcaster.broadcast(
            eventName = "${type.metricsObject}:succeeded",
            attributes =
                mapOf(
                    MetricsAttributeName.ACTION to "succeeded",
                    MetricsAttributeName.OBJECT to type.metricsObject,
                    MetricsAttributeName.NETWORK_TYPE to getStringValue(networkState.connectionType),
                    MetricsAttributeName.TIME_MEASUREMENT to duration.toDouble(DurationUnit.SECONDS),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to wasAppBackgrounded,
                    MetricsAttributeName.RISK_PROFILER_SESSION_ID_RETRIEVAL_STATUS to lastRiskProfileStatus,
                ),
        )
    }

    override fun failed(
        type: HydrationMetrics.HydrationType,
        duration: Duration,
        wasAppBackgrounded: Boolean,
        lastRiskProfileStatus: String,
        exception: Exception,
    ) {
        // The exception attributes are added with map plus, so any key they share with the fixed
        // attributes above replaces the fixed value.
        metricsEventBroadcaster.broadcast(
            eventName = "${type.metricsObject}:failed",
            attributes =
                mapOf(
                    MetricsAttributeName.NETWORK_TYPE to getStringValue(networkState.connectionType),
                    MetricsAttributeName.RISK_PROFILER_SESSION_ID_RETRIEVAL_STATUS to lastRiskProfileStatus,
                    MetricsAttributeName.ACTION to "failed",
                    MetricsAttributeName.OBJECT to type.metricsObject,
                    MetricsAttributeName.TIME_MEASUREMENT to duration.toDouble(DurationUnit.SECONDS),
                    MetricsAttributeName.APP_WAS_BACKGROUNDED to wasAppBackgrounded,
                ) + with(MetricEventBroadcaster) { exception.asMetricAttributes() },
        )
    }

    companion object {
        /**
         * The when is used as an expression with no else branch, so a new ConnectionType value
         * will not compile until it gets a string here.
         */
        private fun getStringValue(connectionType: NetworkState.ConnectionType) =
            when (connectionType) {
                NetworkState.ConnectionType.None -> "disconnected"
                NetworkState.ConnectionType.Unknown -> "unknown"
                NetworkState.ConnectionType.Cellular -> "cellular"
                NetworkState.ConnectionType.Wifi -> "wifi"
                NetworkState.ConnectionType.Ethernet -> "wiredEthernet"
            }
    }
}
