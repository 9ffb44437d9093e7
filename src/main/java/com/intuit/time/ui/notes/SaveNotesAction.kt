/*
 * Reads the current notes text when invoked and forwards it to the view model as a SetNotes event.
 */
package com.intuit.time.ui.notes

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

class SaveNotesAction(
    private val viewModel: TimesheetViewModel,
    private val notesState: MutableState<String>
) {

    /**
     * Declared suspend, so callers must invoke it from a coroutine; notesState is read at call
     * time, not at construction.
     */
    suspend operator fun invoke() {
        viewModel.onEvent(TimesheetEvent.SetNotes(notesState.value))
    }
}
