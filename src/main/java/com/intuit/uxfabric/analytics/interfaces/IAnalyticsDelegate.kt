/*
 * Contract for an analytics delegate that is registered as an IDelegate. It carries a settable
 * context delegate, and tracks either a StandardEvent or a named event with optional data and
 * context maps.
 */
package com.intuit.uxfabric.analytics.interfaces

import com.intuit.uxfabric.analytics.interfaces.Analytics.StandardEvent
import com.intuit.uxfabric.context.interfaces.IContextDelegate
import com.intuit.uxfabric.shared.interfaces.sandbox.IDelegate

interface IAnalyticsDelegate: IDelegate {
    var contextDelegate: IContextDelegate?
    fun track(event: StandardEvent, context: Map<String, Any>? = null)
    fun trackEvent(eventName: String)
    /**
     * For trackEvent("x"), Kotlin picks the one-argument overload, because that overload needs no
     * defaults.
     */
    fun trackEvent(eventName: String, eventData: Map<String, Any>? = null)
    fun trackEvent(eventName: String, eventData: Map<String, Any>? = null, context: Map<String, Any>? = null)
}
