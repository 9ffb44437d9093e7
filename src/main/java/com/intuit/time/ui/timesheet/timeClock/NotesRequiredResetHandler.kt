/*
 * Serves as a job completion callback that clears the notes-required flag. The cause is ignored,
 * so the flag is reset whether the job ends normally, fails or is cancelled.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NotesRequiredResetHandler(
    private val scope: CoroutineScope,
    private val showNotesRequiredForClockOut: MutableState<Boolean>
): (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Completion callbacks run on the thread that finishes the job, so the state write is
        // moved to Main.
        scope.launch(Dispatchers.Main) {
            resetShowNotesRequired(showNotesRequiredForClockOut)
        }
    }
}
