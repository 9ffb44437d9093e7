/*
 * Defines three engaged button events for switching timesheets, all reported under the
 * time_clock_tab widget with panel center and action value clicked. None takes properties. On each
 * call track() builds a one-entry map with the event's dynamic_id, and the events differ only in
 * that id and the action name.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

/**
 * Tracking class for Switch Timesheet-related analytics events
 */
object SwitchTimesheetsTracking {
    /**
     * Same string as TIME_CLOCK_TAB in ErrorScreenConstants but declared on its own, so changing
     * one leaves the other as it is.
     */
    private const val WIDGET_NAME = "time_clock_tab"

    class SwitchTimesheetEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "switch_ts_engage"
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "switch",
                actionValue = "clicked",
                properties = additionalData
            )
        }
    }

    /**
     * The _bs suffix on this action name and on the cancel one keeps them apart from the plain
     * switch action of the first event.
     */
    class ConfirmSwitchTimesheetEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "confirm_switch_ts_engage"
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "switch_bs",
                actionValue = "clicked",
                properties = additionalData
            )
        }
    }

    class CancelSwitchingEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val additionalData = mutableMapOf<String, String>()
            additionalData["dynamic_id"] = "cancel_switching_engage"
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "cancel_bs",
                actionValue = "clicked",
                properties = additionalData
            )
        }
    }
}
