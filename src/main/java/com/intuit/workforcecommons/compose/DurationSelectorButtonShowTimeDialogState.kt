/*
 * Creates a new flag that starts false, giving each caller its own hidden-at-first time dialog
 * visibility state.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object DurationSelectorButtonShowTimeDialogState : (() -> MutableState<Boolean>) {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
