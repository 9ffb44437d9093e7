package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for tracking if clock-in should start after customer selection.
 * Starts as false.
 */
private val StartCustomerSelectionForClockIn: () -> MutableState<Boolean> = { mutableStateOf(false) }
