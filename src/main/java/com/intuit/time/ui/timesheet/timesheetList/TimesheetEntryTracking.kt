/*
 * Sends one tracking event to the view model when a timesheet entry is selected. It picks the
 * edit-details event for editable timesheets and the no-edit-access event otherwise.
 */
package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking

private class TimesheetEntryTracking(
    private val isTimesheetEditable: Boolean,
    private val viewModel: TimesheetListViewModel,
) {
    /**
     * Declared suspend and operator, so it is called as timesheetEntryTracking() from inside a
     * coroutine.
     */
    suspend operator fun invoke() {
        // Exactly one of the two events is sent on each call.
        if (isTimesheetEditable) {
            viewModel.onEvent(
                event = TimesheetListEvent.TrackEvent(
                    event = TimesheetTabTracking.ClickEditTimesheetDetailsEngagedEvent(),
                ),
            )
        } else {
            viewModel.onEvent(
                event = TimesheetListEvent.TrackEvent(
                    event = TimesheetTabTracking.SelectTimesheetNoEditAccessEngagedEvent(),
                ),
            )
        }
    }
}
