package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for tracking the current timesheet ID.
 * Starts as null (no timesheet ID).
 */
private val CurrentTimesheetId: () -> MutableState<String?> = { mutableStateOf(null) }
