package com.intuit.uxfabric.analytics

/**
 * Contains information for an AnalyticsEvent.
 */
class AnalyticsData(var eventName: String, val eventData: Map<String, Any?>?,
    val context: Map<String, Any>?)
