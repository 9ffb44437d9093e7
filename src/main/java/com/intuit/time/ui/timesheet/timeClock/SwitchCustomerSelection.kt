package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel

/**
 * Initial state for the switch customer selection.
 * Starts as null (no customer selected).
 */
private val SwitchCustomerSelection: () -> MutableState<TimesheetCustomerUIModel?> = { mutableStateOf(null) }
