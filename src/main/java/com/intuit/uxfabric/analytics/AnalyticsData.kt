package com.intuit.uxfabric.analytics

/**
 * Contains information for an AnalyticsEvent.
 */
class AnalyticsData(var eventName: String, val eventData: MutableMap<String, Any?>?,
    val context: MutableMap<String, Any?>?)
