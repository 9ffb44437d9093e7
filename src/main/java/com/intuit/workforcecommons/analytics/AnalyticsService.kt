/*
 * Sink contract receiving an event name with flat string properties.
 */
package com.intuit.workforcecommons.analytics

interface AnalyticsService {
    fun trackEvent(eventName: String, data: Map<String,String>)
}
