package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial state for switch bottom sheet visibility.
 * Starts as false (sheet not shown).
 */
private val ShowSwitchBottomSheet: () -> MutableState<Boolean> = { mutableStateOf(false) }
