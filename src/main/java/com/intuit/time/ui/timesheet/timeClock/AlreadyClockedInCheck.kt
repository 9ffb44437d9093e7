/*
 * Reloads the timesheet and records a tracking event on the IO dispatcher, then shows the
 * already-clocked-in message once that job ends.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun launchAlreadyClockedInCheck(
    scope: CoroutineScope,
    viewModel: TimesheetViewModel,
    showAlreadyClockedInMessage: MutableState<Boolean>,
) {
    scope.launch(Dispatchers.IO) {
        // reload timesheet data before showing alert
        viewModel.onEvent(TimesheetEvent.LoadTimesheet)
        val trackEvent =
            TimesheetEvent.TrackEvent(TimesheetTabTracking.SelectTimeClockButtonOnTimesheetTabWhileOnClockEngagedEvent())
        viewModel.onEvent(trackEvent)
    }.invokeOnCompletion {
        showAlreadyClockedInMessage.value = true
    }
}
