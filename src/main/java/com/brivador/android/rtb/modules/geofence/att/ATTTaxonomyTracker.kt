/*
 * Builds analytics events for automatic clock-out around geofences and sends each one through
 * AnalyticsTracker.trackEvent with fixed name, detail and action strings. The geofence exit,
 * re-entry and workflow-completed events build a new string map on each call. Private helpers fill
 * that map with timesheet fields, then the geofence name, then scheduled-task fields.
 * Notification, screen and button events send only fixed strings, plus a job string or timesheet
 * fields where they take one. The object keeps no mutable state.
 */
package com.brivador.android.rtb.modules.geofence.att

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

object ATTTaxonomyTracker {
    const val ATT_NOTIFICATIONS_CATEGORY = "att_notifications"
    /**
     * Of these notification type values, only the clock-out-complete one is compared in this
     * object. Any other type string, including the cancel one, falls to the cancel branch in
     * trackAutoClockedOutNotificationEngaged.
     */
    const val ATT_NOTIFICATION_TYPE_CANCEL_CLOCKOUT = "att_cancel_clockout"
    const val ATT_NOTIFICATION_TYPE_CLOCKOUT_COMPLETE = "att_clockout_complete"

    fun trackGeofenceExitEvent(timesheet: BrivaDorTimesheet?, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        // The timesheet is optional here: when it is null, the timesheet_id, user_id, jobcode,
        // timesheet_start, timesheet_end and on_the_clock keys are simply absent from the event.
        timesheet?.let { addTimesheetProps(it, properties) }
        addGeofenceProps(location, properties)
        // The three helpers write disjoint keys, so their order does not change any value in the
        // map.
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(objectName = "geofence",
                                        objectDetail = "left_geofence",
                                        action = "left",
                                        properties = properties)
    }

    /**
     * Sends the same property set as the exit event and differs only in objectDetail and action.
     */
    fun trackGeofenceReenteredEvent(timesheet: BrivaDorTimesheet?, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        timesheet?.let { addTimesheetProps(it, properties) }
        addGeofenceProps(location, properties)
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(objectName = "geofence",
                                        objectDetail = "geofence_reentry",
                                        action = "reentry",
                                        properties = properties)
    }

    /**
     * The timesheet is non-null here, so the timesheet keys are always present, unlike in the two
     * geofence events.
     */
    fun trackAutoClockOutWorkflowCompletedEvent(timesheet: BrivaDorTimesheet, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        addTimesheetProps(timesheet, properties)
        addGeofenceProps(location, properties)
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(objectName = "workflow",
                                        objectDetail = "auto_clock_out",
                                        action = "completed",
                                        properties = properties)
    }

    fun trackCancelClockOutNotificationShowed(job: String) {
        // Uses the same "jobcode" key that addTimesheetProps fills from jobcodeId, but here it
        // carries the caller's string unchanged.
        val properties = mapOf("jobcode" to job)

        AnalyticsTracker.trackEvent(objectName = "notification",
                                        objectDetail = "cancel_clock_out_notification",
                                        action = "showed",
                                        properties = properties)
    }

    fun trackAutoClockedOutNotificationShowed(timesheet: BrivaDorTimesheet) {
        val properties = mutableMapOf<String, String>()
        addTimesheetProps(timesheet, properties)

        AnalyticsTracker.trackEvent(objectName = "notification",
                                        objectDetail = "clocked_out_att_notification",
                                        action = "showed",
                                        properties = properties)
    }

    fun trackAutoClockedOutNotificationEngaged(type: String) {
        // The result is passed as objectDetail, not as action. For example,
        // "att_clockout_complete" gives "clocked_out_att_notification", while
        // "att_cancel_clockout" or any unknown string gives "cancel_clock_out_notification". No
        // properties are attached.
        val action = if (type == ATT_NOTIFICATION_TYPE_CLOCKOUT_COMPLETE) "clocked_out_att_notification" else "cancel_clock_out_notification"
        AnalyticsTracker.trackEvent(objectName = "notification",
                                        objectDetail = action,
                                        action = "engaged")
    }

    /**
     * Sets no objectName, and the screen value is the literal "screen"; the dismissed event below
     * differs only in its action.
     */
    fun trackCancelAutoClockOutActionsScreenViewed() {
        AnalyticsTracker.trackEvent(objectDetail = "cancel_att_full_screen",
                                        action = "viewed",
                                        screen = "screen")
    }

    /**
     * The Cancel and Got-it button events share scopeArea and objectName and differ only in
     * objectDetail.
     */
    fun trackCancelAutoClockOutCancelTappedEvent() {
        AnalyticsTracker.trackEvent(scopeArea = "cancel_att_full_screen",
                                        objectName = "button",
                                        objectDetail = "cancel_clock_out",
                                        action = "tapped")
    }

    fun trackCancelAutoClockoutGotItTappedEvent() {
        AnalyticsTracker.trackEvent(scopeArea = "cancel_att_full_screen",
                                        objectName = "button",
                                        objectDetail = "got_it",
                                        action = "tapped")
    }

    fun trackCancelAutoClockoutBottomSheetDismissedEvent() {
        AnalyticsTracker.trackEvent(objectDetail = "cancel_att_full_screen",
                                        action = "dismissed",
                                        screen = "screen")
    }

    fun trackCancelAutoClockOutAddNotesViewedEvent() {
        AnalyticsTracker.trackEvent(objectName = "notes",
                                        objectDetail = "notes_cancel_bottom_sheet",
                                        action = "viewed",
                                        screen = "modal",
                                        uiAction = "cancel_clock_out")
    }

    /**
     * Shares objectName, objectDetail and action with trackAutoClockOutWorkflowCompletedEvent but
     * sends no properties; only the screen, uiAction and uiObject values tell the two apart.
     */
    fun trackCancelAutoClockOutAddNotesCompletedEvent() {
        AnalyticsTracker.trackEvent(objectName = "workflow",
                                        objectDetail = "auto_clock_out",
                                        action = "completed",
                                        screen = "button",
                                        uiAction = "cancel_clock_out",
                                        uiObject = "clicked")
    }

    fun trackCancelAutoClockOutAddNotesDismissedEvent() {
        AnalyticsTracker.trackEvent(objectName = "workflow",
                                        objectDetail = "dismissed_notes_cancel_bottom_sheet",
                                        action = "completed",
                                        screen = "modal",
                                        uiAction = "notes_cancel_bottom_sheet",
                                        uiObject = "none")
    }

    /**
     * Nullable ids and times become "-" when null. jobcodeId and active are converted with
     * toString without a null check.
     */
    private fun addTimesheetProps(timesheet: BrivaDorTimesheet, properties: MutableMap<String, String>) {
        properties["timesheet_id"] = (timesheet.brivadorId?.toString() ?: "-")
        properties["user_id"] = (timesheet.userId?.toString() ?: "-")
        properties["jobcode"] = timesheet.jobcodeId.toString()
        // The elvis operator runs before toString, so a null start becomes "-" and a present start
        // becomes its own string form.
        properties["timesheet_start"] = (timesheet.start ?: "-").toString()
        properties["timesheet_end"] = (timesheet.end ?: "-").toString()
        properties["on_the_clock"] = (timesheet.active).toString()
    }

    /**
     * Task fields are copied as they are; the map holds only Strings, so each field must already
     * be a non-null String.
     */
    private fun addATTScheduledTaskInfoProps(taskInfo: AutoTimeTrackingScheduledTaskInfo, properties: MutableMap<String, String>) {
        properties["bgtask_type"] = taskInfo.taskType
        properties["bgtask_jobcode"] = taskInfo.jobcodeName
        properties["bgtask_state"] = taskInfo.state
        properties["bgtask_timesheet"] = taskInfo.activeTimesheetId
    }

    // Prefer the location label, falling back to the first address line.
    private fun addGeofenceProps(location: BrivaDorLocation, properties: MutableMap<String, String>) {
        // If both label and addr1 are null, the event records "-".
        properties["geofence"] = (location.label ?: location.addr1 ?: "-")
    }
}
