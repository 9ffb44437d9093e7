/*
 * Defines the analytics events for the midnight split flow, all under one widget name. One viewed
 * event sends only a fixed dynamic_id, and two engaged button events merge caller properties into
 * their map. Each track() builds a new map on every call and hands it to TimeAnalyticsHelper.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

/**
 * Tracking class for Midnight Split-related analytics events
 */
object MidnightSplitTracking {
    private const val WIDGET_NAME = "midnight_split"

    /**
     * Takes no caller properties; only the dynamic_id is sent with this viewed event.
     */
    class ViewMidnightSplitButtonSheetViewedEvent : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "view_midnight_split_button_sheet_view"
            TimeAnalyticsHelper.trackViewedEvent(WIDGET_NAME, properties = additionalData)
        }
    }

    class ConfirmMidnightTimesheetSplitEngagedEvent(properties: Map<String, String>) :
        AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val mergedData = mutableMapOf<String, String>()
            mergedData["dynamic_id"] = "confirm_midnight_ts_split_engage"
            // Caller entries are added after dynamic_id, so a dynamic_id key in props replaces
            // confirm_midnight_ts_split_engage.
            mergedData.putAll(props)

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "done",
                actionValue = "clicked",
                properties = mergedData
            )
        }
    }

    /**
     * Differs from the confirm event only in its dynamic_id and the action name view_timesheets;
     * the panel and action type are the same.
     */
    class ViewTimesheetMidnightSplitEngagedEvent(properties: Map<String, String>) :
        AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val mergedData = mutableMapOf<String, String>()
            mergedData["dynamic_id"] = "view_ts_from_midnight_split_engage"
            mergedData.putAll(props)
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "view_timesheets",
                actionValue = "clicked",
                properties = mergedData
            )
        }
    }
}
