/*
 * Defines analytics events for the timesheets tab and its details screen, using two widget names
 * to report which of the two surfaces an event came from. The two viewed events take a caller map
 * and merge it after the fixed "dynamic_id". Every engaged event takes no input and sends only its
 * dynamic id. Each track() builds a fresh map and calls TimeAnalyticsHelper, using
 * trackViewedEvent for views and trackEngagedEvent for button clicks. Every engaged call uses
 * panel "center", type "button" and value "clicked", with only the action name varying.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

object TimesheetTabTracking {
    /**
     * This holds the same value as TimesheetFiltersTracking's widget name, so tab events and
     * filter events are grouped under one widget.
     */
    private const val WIDGET_NAME = "timesheets_tab"
    /**
     * This is used by the details screen view and by the close, save and delete button events. The
     * other engaged events use WIDGET_NAME.
     */
    private const val TIMESHEET_DETAILS_WIDGET_NAME = "timesheet_details"

    /**
     * Held by reference, so a mutable map changed by the caller before track() is sent as it
     * stands at that moment.
     */
    class TimesheetTabViewedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "ts_tab_view"
            // Caller entries go in after the dynamic id, so a caller "dynamic_id" key would
            // replace "ts_tab_view". An empty map sends just the dynamic id.
            properties.putAll(props)

            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                properties = properties
            )
        }
    }

    /**
     * Built the same way as the tab view event, but reported under the details widget name.
     */
    class TimesheetDetailsScreenViewedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "ts_details_screen_view"
            // The same override rule applies here: caller properties are merged last and win on
            // any shared key.
            properties.putAll(props)

            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                properties = properties
            )
        }
    }

    /**
     * Reported under the tab widget, unlike the close, save and delete button events on the
     * details widget.
     */
    class ViewDetailsChevronClickToExpandOrCollapseEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "view_details_chevron_click_to_expandcollapse__engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "timesheet_chevron",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * The swipe delete action is reported under the tab widget. The delete icon, confirmation and
     * cancel events are reported under the details widget.
     */
    class SwipeToDeleteTimesheetButtonEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "swipe_delete_ts_button_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "swipe_delete",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * Reported under the tab widget with action name "timesheet". Its paired close event,
     * CloseTimesheetAfterViewingNoEditAccessEngagedEvent, is reported under the details widget.
     */
    class SelectTimesheetNoEditAccessEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "select_ts_no_editaccess_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "timesheet",
                actionValue = "clicked",
                properties = properties
            )
        }
    }


    /**
     * Uses the tab widget with action name "time_clock". Only its dynamic id records the on-clock
     * condition, because no state is passed in.
     */
    class SelectTimeClockButtonOnTimesheetTabWhileOnClockEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "select_timeclockbutton_on_ts_tab_while_on_clock_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "time_clock",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * Shares the details widget with CloseTimesheetAfterViewingNoEditAccessEngagedEvent. The two
     * are told apart by action names "X" and "done" and by their dynamic ids.
     */
    class CloseTimesheetEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "close_ts_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "X",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class CloseTimesheetAfterViewingNoEditAccessEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "close_ts_after_viewing_no_edit_access_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "done",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * This edit click is reported under the tab widget, while the save after editing is reported
     * under the details widget.
     */
    class ClickEditTimesheetDetailsEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "click_edit_ts_details_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "timesheet_edit",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * This event and DeleteTimesheetCancelButtonEngagedEvent use the details widget and differ in
     * action name: "delete_timesheet" here and "cancel" there.
     */
    class DeleteTimesheetConfirmationEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "delete_ts_confirmation_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "delete_timesheet",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    class DeleteTimesheetCancelButtonEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "delete_ts_cancel_button_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "cancel",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * Sends only its dynamic id. No timesheet data is attached, because the class takes no
     * constructor input.
     */
    class SavePastTimesheetAfterEditEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "save_past_ts_after_edit_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "save",
                actionValue = "clicked",
                properties = properties
            )
        }
    }

    /**
     * Its action name "delete" keeps it distinct from the confirmation event's "delete_timesheet",
     * even though both are reported under the same details widget and panel.
     */
    class DeleteTimesheetIconEngagedEvent : AnalyticTrackingEvent {
        override fun track() {
            val properties = mutableMapOf<String, String>()
            properties["dynamic_id"] = "delete_ts_icon_engage"

            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = TIMESHEET_DETAILS_WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "delete",
                actionValue = "clicked",
                properties = properties
            )
        }
    }
}
