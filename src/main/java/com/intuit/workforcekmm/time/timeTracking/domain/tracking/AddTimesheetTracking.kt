/*
 * Defines the analytics events for adding a timesheet. Each event's track() builds a fresh map
 * holding a single dynamic_id entry and passes it, with fixed widget, panel and action labels, to
 * TimeAnalyticsHelper. The events hold no state, so an instance can be tracked more than once.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

/**
 * Tracking class for Add Timesheet screen analytics events
 */
object AddTimesheetTracking {
    /**
     * Used only by the viewed event; the two engaged events report under the tab widget names
     * below instead.
     */
    private const val WIDGET_NAME = "add_timesheet"
    private const val TRACKTIME_TAB_WIDGET_NAME = "track_time_tab"
    private const val TIMESHEETS_TAB_WIDGET_NAME = "timesheets_tab"
    
    class AddTimesheetViewedEvent() : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "add_ts_view"
            // The viewed call passes only a widget name and properties, with no panel or action
            // labels.
            TimeAnalyticsHelper.trackViewedEvent(WIDGET_NAME, properties = additionalData)
        }
    }

    /**
     * Reported under the timesheets tab widget rather than WIDGET_NAME.
     */
    class SaveAddingATimesheetEngagedEvent() : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "save_adding_ts_engage"
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEETS_TAB_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "save",
                actionValue = "clicked",
                properties = additionalData
            )
        }
    }

    /**
     * Reported under the track time tab widget with action name add_timesheet.
     */
    class SelectToAddTimesheetEngagedEvent() : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "select_to_add_ts_engage"
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TRACKTIME_TAB_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "add_timesheet",
                actionValue = "clicked",
                properties = additionalData
            )
        }
    }
}
