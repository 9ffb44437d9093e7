/*
 * Turns a chosen LocalDateTime into a start-time event for the timesheet view model and then
 * records a tracking event, exposed as a (LocalDateTime) -> Unit callback.
 */
package com.intuit.time.ui.timesheet.timeClock

import com.intuit.workforcecommons.extensions.toKMPDateTime
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime

/*
Class for handling a new SetStartTime value
 */
class SetStartTimeAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel
) :
    (LocalDateTime) -> Unit {

    override fun invoke(dateTime: LocalDateTime) {
        scope.launch {
            // The date-time is converted with toKMPDateTime before sending, and the start time is
            // set first within the coroutine.
            viewModel.onEvent(TimesheetEvent.SetStartTime(dateTime.toKMPDateTime()))
            //Tracking
            val type = viewModel.getTimesheetCreationType()
            viewModel.onEvent(
                TimesheetEvent.TrackEvent(
                    event = TimeClockTabTracking.EditClockInTimeWhileOnClockEngagedEvent(type)
                )
            )
        }
    }

}
