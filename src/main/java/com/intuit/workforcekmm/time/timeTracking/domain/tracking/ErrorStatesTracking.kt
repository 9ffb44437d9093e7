/*
 * Defines analytics events for error screens and failed network calls. Four events take a
 * caller-supplied map, which track() copies into a new map after setting dynamic_id, and one takes
 * none. The CTA event is sent as engaged and the rest as viewed, all through TimeAnalyticsHelper.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

/**
 * Tracking class for error state analytics events
 */
object ErrorStatesTracking {

    /**
     * The widget name here repeats the dynamic_id value rather than naming a screen.
     */
    class ErrorScreenCtaEngagedEvent(additionalProperties: Map<String, String>) : AnalyticTrackingEvent {
        /**
         * The constructor parameter is not a property, so props keeps the caller's map reference
         * for track(); a mutable map changed before tracking sends its new entries.
         */
        private val props = additionalProperties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "error_screen_cta_engage"
            // putAll runs after dynamic_id is set, so a caller map with a dynamic_id key wins:
            // passing mapOf("dynamic_id" to "x") sends x.
            properties.putAll(props)
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = "error_screen_cta_engage",
                panelName = "center",
                actionType = "button",
                actionName = "error_screen_refresh_select",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class ErrorScreenViewedEvent(additionalProperties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = additionalProperties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "error_screen_view"
            properties.putAll(props)
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = "error_screen_view",
                properties = properties
            )
        }
    }

    class ApiFailedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "api_failed_event"
            properties.putAll(props)
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = "network_call_api_failed",
                properties = properties
            )
        }
    }

    class NoConnectionEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "no_connection"
            properties.putAll(props)
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = "network_call_no_connection",
                properties = properties
            )
        }
    }

    /**
     * Takes no properties, so nothing in the event identifies the screen or timesheet that hit the
     * over-24-hours error.
     */
    class ErrorScreenSavingMoreThan24HrsViewedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "error_screen_saving_morethan_24hrs_view"
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = "over_24_hours_error",
                properties = properties
            )
        }
    }
}
