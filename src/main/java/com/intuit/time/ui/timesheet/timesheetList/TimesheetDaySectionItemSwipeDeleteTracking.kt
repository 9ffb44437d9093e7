package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking

/**
 * Dispatches the tracking event for triggering swipe to delete from the timesheet. [model] is the
 * class responsible for the timesheet list items.
 */
private suspend fun trackSwipeToDeleteEngaged(model: TimesheetListViewModel) {
    // Nothing is deleted here. This only forwards a tracking event to the view model, and removal
    // is left to the confirmation flow.
    model.onEvent(TimesheetListEvent.TrackEvent(
        TimesheetTabTracking.SwipeToDeleteTimesheetButtonEngagedEvent()
    ))
}
