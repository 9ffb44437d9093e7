/*
 * Builds a new open regular timesheet for the current user, copying jobcode, start, notes and
 * custom fields from the selected timesheet, and submits it as the given action. Every path ends
 * the clock-in workflows, with a failure message on an unsuccessful result or an exception. A
 * successful submission also posts a list scroll event.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.notification.EventBusUtils
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import com.brivador.android.utils.beginningOfDay

import java.util.Date

suspend fun clockInTimesheetRequest(
    action: TrackTimeViewModel.TrackTimeAction,
    selectedTimesheet: BrivaDorTimesheet?,
    model: TrackTimeViewModel,
    screenName: ScreenTrackingName?
) {
    // Only CLOCK_IN is timed; other actions skip the performance capture.
    if(action == TrackTimeViewModel.TrackTimeAction.CLOCK_IN)
        TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.CLOCK_IN_PERFORMANCE)

    val now = Date()
    // With no selection, now and start come from two separate Date() calls and may differ
    // slightly.
    val start = selectedTimesheet?.start ?: Date()

    try {
        val timesheet = BrivaDorTimesheet(model.context)
        timesheet.userId = model.currentUser.id
        timesheet.jobcodeId = selectedTimesheet?.jobcodeId ?: 0
        // The date is the beginning of the start's day, not of today, when a past start is
        // selected.
        timesheet.date = start.beginningOfDay()
        timesheet.start = start
        timesheet.end = null
        timesheet.createdByUserId = model.currentUser.id
        timesheet.duration = 0
        timesheet.type = TimesheetType.REGULAR.dbName
        timesheet.notes = selectedTimesheet?.notes ?: ""
        timesheet.setLocalCustomFieldsAsBrivaDorIds(
            selectedTimesheet?.localCustomFieldsFromBrivaDorIds)

        val result = TrackTimeTestDelegate.handleTrackTimeAction(action, timesheet, true, screenName)
        if(result.success) {
            model.endAllOfTheClockInWorkflows()
            EventBusUtils.post(TimesheetListScrollEvent())
        } else {
            model.endAllOfTheClockInWorkflows("Clock-in failed")
        }

        // Reached for both success and failure results; now is the time taken before the request
        // was built.
        model.handleTimesheetResult(result, action, now)
    } catch(e: Exception) {
        model.endAllOfTheClockInWorkflows("Clock-in failed with reason: ${e.message}")
        model.timesheetActions.showAlertDialog(e)
    }
}
