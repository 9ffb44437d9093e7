/*
 * Each call returns a new MutableState that starts at false, not a shared one.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object TimeSelectorButtonShowTimeDialogState : () -> MutableState<Boolean> {
    override fun invoke() = mutableStateOf(false)
}
