/*
 * Defines analytics events for the timesheet filter flow, reported under the same widget name that
 * TimesheetTabTracking uses for its tab. Each event builds a fresh property map with a fixed
 * "dynamic_id" when track() runs and sends it through TimeAnalyticsHelper.trackEngagedEvent as a
 * "center" panel button "clicked". The apply event also merges in a caller-supplied map.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

object TimesheetFiltersTracking {
    private const val WIDGET_NAME = "timesheets_tab"

    /**
     * These range names are public, unlike WIDGET_NAME, so code outside this object can reference
     * them.
     */
    const val TODAY = "today"
    const val THIS_MONTH = "this_month"
    const val PAY_PERIOD = "pay_period"
    const val THREE_MONTHS = "three_months"
    const val SIX_MONTHS = "six_months"
    const val YEAR_TO_DATE = "year_to_date"
    const val CUSTOM = "custom"

    /**
     * Takes no constructor data, so every instance sends the same fixed properties.
     */
    class TimesheetFilterEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "ts_filter_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "filter",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class ApplyFiltersScreenApplyButtonEngagedEvent(
        properties: Map<String, String>
    ) : AnalyticTrackingEvent {
        /**
         * This is the caller's map by reference. It is read only when track() runs, not when the
         * event is constructed.
         */
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "apply_filters_screen_apply_button_engage"
            // Merging last lets caller entries override the dynamic id if they reuse that key. A
            // map without it adds its entries alongside "dynamic_id".
            properties.putAll(props)

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "apply",
                actionValue = "clicked",
                properties = properties
            )
        }
    }
}
