/*
 * Supplies a fresh MutableState holding false, a separate holder on every invoke.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DirtyStateInitializer : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
