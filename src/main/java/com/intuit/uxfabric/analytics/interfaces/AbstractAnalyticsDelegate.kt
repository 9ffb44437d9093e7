/*
 * Base class for analytics delegates. It joins BaseDelegate, typed on itself, with
 * IAnalyticsDelegate, and re-declares each tracking method abstract so every subclass must
 * implement all four itself.
 */
package com.intuit.uxfabric.analytics.interfaces

import com.intuit.uxfabric.analytics.interfaces.Analytics.StandardEvent
import com.intuit.uxfabric.shared.interfaces.sandbox.BaseDelegate

/**
 * Base class for analytics delegates.
 */
abstract class AbstractAnalyticsDelegate: BaseDelegate<AbstractAnalyticsDelegate>(), IAnalyticsDelegate {

    /**
     * The interface's default null for context still applies when callers use this override.
     */
    abstract override fun track(event: StandardEvent,  context: Map<String, Any>?)
    abstract override fun trackEvent(eventName: String)
    abstract override fun trackEvent(eventName: String, eventData: Map<String, Any>?)
    abstract override fun trackEvent(eventName: String, eventData: Map<String, Any>?, context: Map<String, Any>?)
}
