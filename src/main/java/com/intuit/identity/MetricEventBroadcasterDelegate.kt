package com.intuit.identity

/**
 * Receives every metric event the identity library broadcasts (see MetricsEventBroadcaster).
 */
interface MetricEventBroadcasterDelegate {
    fun eventOccurred(event: IdentityMetricEvent)
}
