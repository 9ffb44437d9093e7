/*
 * Reports that the user confirmed splitting a timesheet at midnight, by wrapping a
 * MidnightSplitTracking engaged event in a TrackEvent and passing it to the view model.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.MidnightSplitTracking

internal suspend fun confirmMidnightSplitTracking(
    viewModel: TimesheetViewModel,
    timesheetCreationTypeMap: Map<String, String>
) {
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(
            MidnightSplitTracking.ConfirmMidnightTimesheetSplitEngagedEvent(
                timesheetCreationTypeMap
            )
        )
    )
}
