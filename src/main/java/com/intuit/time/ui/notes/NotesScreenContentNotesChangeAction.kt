package com.intuit.time.ui.notes

import androidx.compose.runtime.MutableState

/**
 * Text change handler that writes each new string into notesState, so readers of that state
 * recompose.
 */
private class NotesScreenContentNotesChangeAction(private val notesState: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(it: String) {
        notesState.value = it
    }

}
