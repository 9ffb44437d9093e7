package com.intuit.uxfabric.analytics

import java.io.Serializable

/**
 * Analytics filter interface that allows a developer to modify requested analytics data
 */
interface IAnalyticsFilter: Serializable {
    /**
     * Function called on all events to evaluate and edit event.
     */
    fun evaluateEvent(analyticsData: AnalyticsData): AnalyticsData
}
