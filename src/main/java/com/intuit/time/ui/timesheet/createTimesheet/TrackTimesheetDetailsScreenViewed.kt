/*
 * Wraps the given properties map in a details-screen-viewed tracking event and passes it to the
 * view model; as a suspend function, it must be called from a coroutine.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking

internal suspend fun trackTimesheetDetailsScreenViewed(
  viewModel: TimesheetViewModel,
  properties: Map<String, String>
) {
  val trackingEvent= TimesheetEvent.TrackEvent(
    TimesheetTabTracking.TimesheetDetailsScreenViewedEvent(properties)
  )
  viewModel.onEvent(trackingEvent)
}
