/*
 * Reloads the timesheet on the IO dispatcher and hides the notes-required flag.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ReloadTimesheetClickHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val showNotesRequiredForClockOut: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        scope.launch(Dispatchers.IO) {
            loadTimesheetEvent(viewModel)
        }
        // This runs on the calling thread right after launch returns, so the flag is cleared
        // without waiting for the load.
        showNotesRequiredForClockOut.value = false
    }
}
