/*
 * Records a named analytics event with properties whose values may be null.
 */
package com.intuit.workforcekmm.core.sandbox

interface KMPAnalyticsDelegate {
    fun trackEvent(eventName: String, props: Map<String, String?>)
}
