/*
 * Builds the error screen's retry action as a no-argument function that, in one IO-dispatched
 * coroutine, asks the view model to reload the timesheet and then records a CTA-engaged event
 * carrying the given properties.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Reloads the timesheet from the error screen and tracks the CTA engagement. */
internal data class TimesheetScreenErrorCtaLaunch(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val additionalProperties: Map<String, String>
) : () -> Unit {

    override fun invoke() {
        scope.launch(Dispatchers.IO) {
            // Both calls run in sequence in one coroutine, so the tracking event always follows
            // the reload request.
            viewModel.onEvent(TimesheetEvent.LoadTimesheet)
            viewModel.onEvent(
                TimesheetEvent.TrackEvent(
                    event = ErrorStatesTracking.ErrorScreenCtaEngagedEvent(
                        additionalProperties = additionalProperties
                    )
                )
            )
        }
    }
}
