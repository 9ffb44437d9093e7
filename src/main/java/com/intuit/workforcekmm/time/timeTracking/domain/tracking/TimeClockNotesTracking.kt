/*
 * Defines the analytics events for timesheet notes under the widget timesheet_notes. One viewed
 * event fires when the notes field is selected, and two engaged button events cover saving and
 * closing a note. Each takes a caller map, which track() copies into a new map after setting
 * dynamic_id and sends through TimeAnalyticsHelper.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper

object TimeClockNotesTracking {
    private const val WIDGET_NAME = "timesheet_notes"

    class SelectNotesFieldViewedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val mergedData = mutableMapOf<String, String>()
            mergedData["dynamic_id"] = "select_notes_field_view"
            mergedData.putAll(props)
            // The panel here is time_clock_tab, while the two engaged events below use center.
            TimeAnalyticsHelper.trackViewedEvent(
                widgetName = WIDGET_NAME,
                panelName = "time_clock_tab",
                properties = mergedData
            )
        }
    }

    class SaveNoteEngagedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val mergedData = mutableMapOf<String, String>()
            mergedData["dynamic_id"] = "save_note_engage"
            mergedData.putAll(props)
            // Caller properties are merged after dynamic_id, so a caller key of the same name
            // replaces save_note_engage.
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "notes_add",
                actionValue = "clicked",
                properties = mergedData
            )
        }
    }

    /**
     * Reports the action notes_back_arrow; a dynamic_id key in the caller's map overrides
     * note_closed_engage.
     */
    class NoteClosedEngagedEvent(properties: Map<String, String>) : AnalyticTrackingEvent {
        private val props = properties

        override fun track() {
            val mergedData = mutableMapOf<String, String>()
            mergedData["dynamic_id"] = "note_closed_engage"
            mergedData.putAll(props)
            TimeAnalyticsHelper.trackEngagedEvent(
                widgetName = WIDGET_NAME,
                panelName = "center",
                actionType = "button",
                actionName = "notes_back_arrow",
                actionValue = "clicked",
                properties = mergedData
            )
        }
    }
}
