/*
 * A factory object whose every call returns a new MutableState<Boolean> that starts at false.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object TimesheetDaySectionItemLoadingIndicatorState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
