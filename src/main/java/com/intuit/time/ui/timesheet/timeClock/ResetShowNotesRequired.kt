/*
 * Sets the notes-required-for-clock-out flag back to false; NotesRequiredResetHandler calls it on
 * Main.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState

internal suspend fun resetShowNotesRequired(showNotesRequiredForClockOut: MutableState<Boolean>) {
    showNotesRequiredForClockOut.value = false
}
