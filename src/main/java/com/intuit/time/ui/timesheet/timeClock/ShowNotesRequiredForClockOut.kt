package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for showing the notes required dialog for clock out.
 * Starts as false (dialog not shown).
 */
private val ShowNotesRequiredForClockOut: () -> MutableState<Boolean> = { mutableStateOf(false) }
