package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for tracking if switch should start after customer selection.
 * Starts as false.
 */
private val StartCustomerSelectionForSwitch: () -> MutableState<Boolean> = { mutableStateOf(false) }
