/*
 * Acts as an error callback: whatever Throwable it receives, it launches a coroutine in the
 * caller's scope that sets the shared showNotesScreen flag to false.
 */
package com.intuit.time.ui.notes

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NotesTimesheetItemErrorHandler(
    private val scope: CoroutineScope,
    private val showNotesScreen: MutableState<Boolean>
) : (Throwable) -> Unit {

    // Hides the notes screen on the main dispatcher
    override fun invoke(e: Throwable) {
        // The throwable is never inspected, so every error produces the same state change.
        scope.launch(Dispatchers.Main) {
            showNotesScreen.value = false
        }
    }
}
