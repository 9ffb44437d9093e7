package com.intuit.identity

/**
 * Event information captured for a metric event
 * @property attributes: Map of attributes
 * @property context: Map of context values
 */
data class MetricEventInfo(
    val attributes: Map<String, Any?>,
    val context: Map<String, Any?>
)
