package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for tracking if switching is in progress.
 * Starts as false (not switching).
 */
private val IsSwitching: () -> MutableState<Boolean> = { mutableStateOf(false) }
