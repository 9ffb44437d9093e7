/*
 * Groups analytics events for the customer list under the More tab and for the customer details
 * screen. Each nested AnalyticTrackingEvent builds a new map keyed by a fixed dynamic_id, merges
 * caller props where the class takes them, and passes the map to TimeAnalyticsHelper. Most classes
 * send an engaged event; the two screen views send a viewed event. List-level events report
 * WIDGET_NAME and detail-screen events report CUSTOMER_DETAILS_WIDGET_NAME. Nothing is kept
 * between calls, so the order of events is up to the callers.
 */
package com.intuit.workforcekmm.time.customer.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

internal object CustomersTabTracking {
    /**
     * Widget name for the More tab list: selecting the tab, opening a customer, and viewing the
     * list.
     */
    private const val WIDGET_NAME = "more_customer_list"
    /**
     * Widget name for each event raised on the details screen, including its viewed event.
     */
    private const val CUSTOMER_DETAILS_WIDGET_NAME = "customer_details"

    /**
     * Carries only dynamic_id; no caller properties.
     */
    class SelectCustomersTabEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_customers_tab_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "customers",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Fired from the list before details open; props are copied after dynamic_id, so a duplicate
     * dynamic_id key in props wins, and an empty map leaves dynamic_id as the sole property.
     */
    class OpenCustomerDetailsEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "open_customer_details_engage"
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
     * Despite the Select prefix this goes through trackViewedEvent, under the details widget name,
     * with dynamic_id view_customer_details_view plus the merged props.
     */
    class SelectCustomerDetailsViewedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "view_customer_details_view"
                putAll(props)
            }
            // Viewed events take no panel or action fields, only widget and properties.
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                properties = extraProperties
            )
        }

    }

    /**
     * The copy, open-in-maps and tap address events share widget, panel and action type, so only
     * actionName and dynamic_id distinguish them.
     */
    class CopyAddressButtonEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "copy_addr_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "copy_address",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    class OpenAddressInMapsEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "open_addr_in_maps_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "open_in_maps",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    class TapOnCustomersAddressEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "tap_customers_addr_engage"
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "address",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * The close action is reported as actionName done; props merge the same way as in the other
     * prop-taking events, with later keys overwriting earlier ones.
     */
    class CloseCustomerDetailsEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "close_customer_details_engage"
                putAll(props)
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "done",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * actionName view_details marks the tap that opens the parent; props may carry identifying
     * values supplied by the caller.
     */
    class SelectToViewParentEngagedEvent(private val props: Map<String, String>) : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "select_to_view_parent_engage"
                putAll(props)
            }
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = CUSTOMER_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "view_details",
                actionValue = "clicked",
                properties = extraProperties
            )
        }

    }

    /**
     * Viewed event for the More tab list, sent under WIDGET_NAME with no caller properties.
     */
    class ViewCustomerListInMoreTabViewedEvent : AnalyticTrackingEvent {
        override fun track() {
            val extraProperties = mutableMapOf<String, String>().apply {
                this["dynamic_id"] = "view_customerlist_in_more_tab_view"
            }
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                properties = extraProperties
            )
        }
    }
}
