/*
 * Defines analytics events for the clock rounding screen: one viewed event and three engaged
 * button events, all reported under a single widget name. Each class takes no constructor data.
 * Its track() builds a new map holding only a fixed "dynamic_id" and hands it to
 * TimeAnalyticsHelper. The viewed event calls trackViewedEvent. The engaged events call
 * trackEngagedEvent with panel "center", type "button" and value "clicked", and differ only in
 * action name and dynamic id.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

object TimesheetRoundingTracking {
    /**
     * This is kept separate from the time clock tab's widget name, so events from this screen are
     * grouped under their own widget.
     */
    private const val WIDGET_NAME = "time_clock_rounding"

    class TrackClockRoundingScreenViewed : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            // The only property sent is the dynamic id, because this event has no constructor
            // input to merge.
            properties["dynamic_id"] = "clock_rounding_viewed"

            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                properties = properties
            )
        }
    }

    /**
     * Its action name "cancel_clock_in" differs from TrackConfirmCancelClockIn's
     * "cancel_clock_in_bs", which keeps the two cancel buttons apart in the reported data.
     */
    class TrackCancelClockIn : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "cancel_clock_in_rounding_screen_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "cancel_clock_in",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class TrackStayClockedIn : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "ts_rounding_stay_clockedin_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "stay",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * This is distinguished from TrackCancelClockIn by both its dynamic id and its action name,
     * even though the panel, type and value are the same.
     */
    class TrackConfirmCancelClockIn : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "confirm_cancel_clock_in_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "cancel_clock_in_bs",
                actionValue = "clicked",
                properties = properties
            )
        }
    }
}
