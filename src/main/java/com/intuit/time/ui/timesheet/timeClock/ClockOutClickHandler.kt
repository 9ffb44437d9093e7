/*
 * Turns a clock-out tap into a background job. Each invoke launches clockOutOrSwitch on the IO
 * dispatcher, passing the shared notes, switching flag and customer selection, and attaches a
 * NotesRequiredResetHandler to that job.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The MutableState fields are shared with the caller, so the resets made in clockOutOrSwitch are
 * seen by whoever owns them.
 */
internal class ClockOutClickHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val notes: MutableState<String>,
    private val isSwitching: MutableState<Boolean>,
    private val switchCustomerSelection: MutableState<TimesheetCustomerUIModel?>,
    private val showNotesRequiredForClockOut: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        // IO keeps the view model call off the calling thread.
        scope.launch(Dispatchers.IO) {
            clockOutOrSwitch(
                viewModel = viewModel,
                notes = notes,
                isSwitching = isSwitching,
                switchCustomerSelection = switchCustomerSelection
            )
        // Once the job finishes, however it ends, the notes-required flag is cleared on the main thread.
        }.invokeOnCompletion(NotesRequiredResetHandler(scope, showNotesRequiredForClockOut))
    }
}
