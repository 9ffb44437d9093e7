package com.brivador.android.rtb.modules.geofence.att

import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.brivador.android.rtb.modules.location.BrivaDorLocation
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet

/**
 * Each tracking call builds its own property map and sends one event. The object keeps no state
 * between calls.
 */
object ATTTaxonomyTracker {
    const val ATT_NOTIFICATIONS_CATEGORY = "att_notifications"
    const val ATT_NOTIFICATION_TYPE_CANCEL_CLOCKOUT = "att_cancel_clockout"
    const val ATT_NOTIFICATION_TYPE_CLOCKOUT_COMPLETE = "att_clockout_complete"

    fun trackGeofenceExitEvent(timesheet: BrivaDorTimesheet?, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        // A null timesheet leaves out every timesheet key, so the event carries no "-"
        // placeholders for them.
        timesheet?.let { addTimesheetProps(it, properties) }
        addGeofenceProps(location, properties)
        // Each helper writes its own set of keys, so the order of these calls does not change the
        // result.
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(category = "geofence",
                                        action = "left_geofence",
                                        label = "left",
                                        properties = properties)
    }

    fun trackGeofenceReenteredEvent(timesheet: BrivaDorTimesheet?, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        timesheet?.let { addTimesheetProps(it, properties) }
        addGeofenceProps(location, properties)
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(category = "geofence",
                                        action = "geofence_reentry",
                                        label = "reentry",
                                        properties = properties)
    }

    /**
     * The timesheet is required here, so the timesheet keys are always present, unlike the exit
     * and reentry events.
     */
    fun trackAutoClockOutWorkflowCompletedEvent(timesheet: BrivaDorTimesheet, location: BrivaDorLocation, taskInfo: AutoTimeTrackingScheduledTaskInfo) {
        val properties = mutableMapOf<String, String>()
        addTimesheetProps(timesheet, properties)
        addGeofenceProps(location, properties)
        addATTScheduledTaskInfoProps(taskInfo, properties)

        AnalyticsTracker.trackEvent(category = "workflow",
                                        action = "auto_clock_out",
                                        label = "completed",
                                        properties = properties)
    }

    fun trackCancelClockOutNotificationShowed(job: String) {
        // This uses the same "jobcode" key as the timesheet properties, but the value is the
        // string passed in, not the timesheet's jobcodeId.
        val properties = mapOf("jobcode" to job)

        AnalyticsTracker.trackEvent(category = "notification",
                                        action = "cancel_clock_out_notification",
                                        label = "showed",
                                        properties = properties)
    }

    fun trackAutoClockedOutNotificationShowed(timesheet: BrivaDorTimesheet) {
        val properties = mutableMapOf<String, String>()
        addTimesheetProps(timesheet, properties)

        AnalyticsTracker.trackEvent(category = "notification",
                                        action = "clocked_out_att_notification",
                                        label = "showed",
                                        properties = properties)
    }

    fun trackAutoClockedOutNotificationEngaged(type: String) {
        // Any type other than ATT_NOTIFICATION_TYPE_CLOCKOUT_COMPLETE, including an unknown value,
        // is reported as the cancel clock-out notification.
        val action = if (type == ATT_NOTIFICATION_TYPE_CLOCKOUT_COMPLETE) "clocked_out_att_notification" else "cancel_clock_out_notification"
        AnalyticsTracker.trackEvent(category = "notification",
                                        action = action,
                                        label = "engaged")
    }

    fun trackCancelAutoClockOutActionsScreenViewed() {
        AnalyticsTracker.trackEvent(action = "cancel_att_full_screen",
                                        label = "viewed",
                                        screenName = "screen")
    }

    fun trackCancelAutoClockOutCancelTappedEvent() {
        AnalyticsTracker.trackEvent(scope = "cancel_att_full_screen",
                                        category = "button",
                                        action = "cancel_clock_out",
                                        label = "tapped")
    }

    fun trackCancelAutoClockoutGotItTappedEvent() {
        AnalyticsTracker.trackEvent(scope = "cancel_att_full_screen",
                                        category = "button",
                                        action = "got_it",
                                        label = "tapped")
    }

    fun trackCancelAutoClockoutBottomSheetDismissedEvent() {
        AnalyticsTracker.trackEvent(action = "cancel_att_full_screen",
                                        label = "dismissed",
                                        screenName = "screen")
    }

    fun trackCancelAutoClockOutAddNotesViewedEvent() {
        AnalyticsTracker.trackEvent(category = "notes",
                                        action = "notes_cancel_bottom_sheet",
                                        label = "viewed",
                                        screenName = "modal",
                                        context = "cancel_clock_out")
    }

    fun trackCancelAutoClockOutAddNotesCompletedEvent() {
        // Category, action and label match the event sent when the auto clock-out workflow
        // completes. Only screenName, context and eventType tell the two apart, so keep those
        // values distinct.
        AnalyticsTracker.trackEvent(category = "workflow",
                                        action = "auto_clock_out",
                                        label = "completed",
                                        screenName = "button",
                                        context = "cancel_clock_out",
                                        eventType = "clicked")
    }

    fun trackCancelAutoClockOutAddNotesDismissedEvent() {
        AnalyticsTracker.trackEvent(category = "workflow",
                                        action = "dismissed_notes_cancel_bottom_sheet",
                                        label = "completed",
                                        screenName = "modal",
                                        context = "notes_cancel_bottom_sheet",
                                        eventType = "none")
    }

    private fun addTimesheetProps(timesheet: BrivaDorTimesheet, properties: MutableMap<String, String>) {
        // Nullable fields become "-" so the key is still sent. Downstream data then sees "-"
        // instead of a missing key.
        properties["timesheet_id"] = (timesheet.brivadorId?.toString() ?: "-")
        properties["user_id"] = (timesheet.userId?.toString() ?: "-")
        properties["jobcode"] = timesheet.jobcodeId.toString()
        // The elvis operator runs before toString(), so a missing start becomes "-". A present
        // start uses its own toString() format.
        properties["timesheet_start"] = (timesheet.start ?: "-").toString()
        properties["timesheet_end"] = (timesheet.end ?: "-").toString()
        // The flag is sent as "true" or "false".
        properties["on_the_clock"] = (timesheet.active).toString()
    }

    private fun addATTScheduledTaskInfoProps(taskInfo: AutoTimeTrackingScheduledTaskInfo, properties: MutableMap<String, String>) {
        properties["bgtask_type"] = taskInfo.taskType
        properties["bgtask_jobcode"] = taskInfo.jobcodeName
        properties["bgtask_state"] = taskInfo.state
        properties["bgtask_timesheet"] = taskInfo.activeTimesheetId
    }

    // Prefer the location label, falling back to the first address line.
    private fun addGeofenceProps(location: BrivaDorLocation, properties: MutableMap<String, String>) {
        // If both the label and addr1 are null, "-" is sent.
        properties["geofence"] = (location.label ?: location.addr1 ?: "-")
    }
}
