/*
 * Builds a Compose string state seeded with the timesheet notes at the moment it is invoked.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

internal class NotesStateInit(
    private val state: State<TimesheetState>
) : () -> MutableState<String> {
    override fun invoke(): MutableState<String> {
        // Null notes become an empty string. Later changes to the timesheet state do not flow into
        // this holder.
        return mutableStateOf(state.timeClockScreenState().notes ?: "")
    }
}
