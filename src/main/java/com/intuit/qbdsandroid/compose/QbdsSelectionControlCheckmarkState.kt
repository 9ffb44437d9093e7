/*
 * Factory for a checkmark visibility flag that starts false; each call returns a new state.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object QbdsSelectionControlCheckmarkState : () -> (MutableState<Boolean>) {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
