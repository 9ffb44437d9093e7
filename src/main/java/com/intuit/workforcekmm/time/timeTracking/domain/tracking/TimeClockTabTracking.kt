/*
 * Defines analytics events for the time clock tab, each a class implementing AnalyticTrackingEvent
 * that does nothing until track() is called. When track() runs, it builds a new property map
 * holding a fixed "dynamic_id", adds any caller-supplied properties, and passes the map to
 * TimeAnalyticsHelper under one shared widget name. The viewed event goes through
 * trackViewedEvent. Every engaged event goes through trackEngagedEvent with panel "center", type
 * "button" and value "clicked", and differs only in action name and dynamic id. No state is kept
 * between calls.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

object TimeClockTabTracking {
    /**
     * This is private, so only events nested in this object report under this widget name.
     */
    private const val WIDGET_NAME = "time_clock_tab"

    class TimeClockTabViewedEvent : AnalyticTrackingEvent {
        override fun track() {
            // A new map is built on every call, so tracking the same instance twice sends
            // identical properties and leaves nothing behind.
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "time_clock_tab_view"

            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                properties = properties
            )
        }
    }

    class ClockInButtonEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "clock_in_button_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "clock_in",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class ClockOutButtonEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "clock_out_button_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "clock_out",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * Holds a caller map that is merged into the engaged event's properties.
     */
    class EditClockInTimeWhileOnClockEngagedEvent(
        properties: Map<String, String>
    ) : AnalyticTrackingEvent {
        /**
         * This keeps a reference to the constructor map rather than a copy, so if the caller
         * passed a mutable map, changes made before track() runs are what gets sent.
         */
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "edit_clock_in_time_engage"
            // putAll runs after the dynamic id is set, so a caller entry for "dynamic_id" replaces
            // the fixed one. For example, props of {"dynamic_id" to "x", "a" to "b"} sends
            // dynamic_id "x" and a "b".
            properties.putAll(props)

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "time_clock_start_time",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class SaveClockInTimeEngagedEvent(
        properties: Map<String, String>
    ) : AnalyticTrackingEvent {
        private val props = properties

        /**
         * Same build order as the edit event: the fixed dynamic id is written first and the
         * caller's props are merged over it.
         */
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "save_start_time_after_edit_engage"
            // An empty props map leaves only the dynamic id in the sent properties.
            properties.putAll(props)

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "start_time_save",
                actionValue = "clicked",
                properties = properties
            )
        }
    }
}
