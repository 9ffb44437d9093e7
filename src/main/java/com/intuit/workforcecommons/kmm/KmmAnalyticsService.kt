/*
 * Forwards analytics events from the shared KMP code to the segment tracker.
 */
package com.intuit.workforcecommons.kmm

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcekmm.core.sandbox.KMPAnalyticsDelegate

/**
 * Helper to access tracking outside of the module
 */
public object KmmAnalyticsService : KMPAnalyticsDelegate {
    override fun trackEvent(
        eventName: String,
        props: Map<String, String?>,
    ) {
        // Does nothing when segment is null. Null-valued props are dropped, so {a=1, b=null} is
        // sent as {a=1}.
        AnalyticsTracker.segment?.trackEvent(
            eventName = eventName,
            data = props.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
        )
    }
}
