package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking

/**
 * Dispatches the tracking event for collapsing or expanding the section. [model] is the class
 * responsible for the timesheet list items
 */
private suspend fun trackChevronClickToExpandOrCollapse(model: TimesheetListViewModel) {
    // This expands or collapses nothing itself. It only forwards a tracking event to the view
    // model, so section state stays unchanged here.
    model.onEvent(TimesheetListEvent.TrackEvent(
        TimesheetTabTracking.ViewDetailsChevronClickToExpandOrCollapseEngagedEvent()
    ))
}
