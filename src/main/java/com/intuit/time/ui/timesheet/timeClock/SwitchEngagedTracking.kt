/*
 * Records that the user engaged the switch-timesheet action: it builds a
 * SwitchTimesheetEngagedEvent, wraps it in TimesheetEvent.TrackEvent and passes it to the view
 * model's onEvent.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.SwitchTimesheetsTracking

internal suspend fun switchEngagedTracking(
    viewModel: TimesheetViewModel
) {
    val switchTimesheetEngagedEvent = SwitchTimesheetsTracking.SwitchTimesheetEngagedEvent()
    val onSwitchTimesheetEngaged = TimesheetEvent.TrackEvent(switchTimesheetEngagedEvent)
    // SwitchCustomerOnClick launches this on every click, including when only the first-time-use
    // sheet is shown.
    viewModel.onEvent(onSwitchTimesheetEngaged)
}
