/*
 * Supplies a fresh Compose mutable Boolean state that starts false on every call.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

object TimesheetListScreenFilterStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
