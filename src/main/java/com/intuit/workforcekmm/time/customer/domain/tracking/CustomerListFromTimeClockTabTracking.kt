/*
 * Groups analytics events for the customer list opened from the time clock tab. Each nested class
 * implements AnalyticTrackingEvent with a track() that builds a fresh mutable map holding a fixed
 * dynamic_id. Where the class takes caller properties, it merges them into that map. It then
 * passes the map to TimeAnalyticsHelper as either an engaged event (widget, panel, action type,
 * name, value) or a viewed event (widget and properties only). The object keeps no state beyond
 * two widget-name constants, so events can be built and tracked in any order, and each track()
 * call sends one event.
 */
package com.intuit.workforcekmm.time.customer.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

/**
 * Nested classes are plain rather than inner, so callers construct them as
 * CustomerListFromTimeClockTabTracking.X() without an instance of the object.
 */
internal object CustomerListFromTimeClockTabTracking {
    /**
     * Widget name for the two events fired on the time clock tab itself, the customer field and
     * the recent chip, rather than on the list screen.
     */
    private const val TIMECLOCK_WIDGET_NAME = "time_clock_tab"
    /**
     * Widget name shared by the list screen's search, tooltip, close, customer, parent-customer
     * and viewed events.
     */
    private const val WIDGET_NAME = "customer_timeclock_list"

    class SearchForCustomerEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                // dynamic_id is the only property this event sends; the map is rebuilt on every
                // track() call, so repeated calls share nothing.
                this["dynamic_id"] = "search_for_customer_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "search_bar",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    class CustomerTooltipEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "customer_tooltip_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "tooltip",
                actionName = "customer_detail_tooltip",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    class CloseCustomerListEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "close_customerlist_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "back_arrow",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Caller props are merged after dynamic_id, and putAll overwrites duplicate keys, so a props
     * entry named dynamic_id replaces the fixed value; an empty map sends dynamic_id alone.
     */
    class SelectCustomerEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_customer_engage"
                putAll(props)
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "customer",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Same panel and action type as SelectCustomerEngagedEvent, but actionName customer_select and
     * its own dynamic_id tell the two selections apart.
     */
    class SelectParentCustomerEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_parent_customer_engage"
                putAll(props)
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "customer_select",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Reports under TIMECLOCK_WIDGET_NAME; it shares actionName customer with
     * SelectCustomerEngagedEvent, so the widget name and dynamic_id are what separate the two.
     */
    class SelectCustomerFieldEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_customer_field_engage"
                putAll(props)
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMECLOCK_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "customer",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Takes no props, so only dynamic_id accompanies the chip click.
     */
    class SelectRecentCustomerChipEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_recent_customer_chip_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMECLOCK_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "customer_recent_chip",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Viewed event: trackViewedEvent receives only the widget name and properties, with no panel
     * or action fields.
     */
    class ViewCustomerListFromTimeClockViewedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "view_customerlist_from_timeclock_view"
            }
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                properties = extraProperties
            )
        }
    }
}
