/*
 * Returns a new Compose boolean state, starting at false, each time the object is invoked.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object AlreadyClockedInMessageInit : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
