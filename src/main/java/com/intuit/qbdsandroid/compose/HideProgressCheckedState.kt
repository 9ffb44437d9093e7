/*
 * Creates a new mutable Boolean state set to false on every invoke, so no two callers ever share
 * one instance.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object HideProgressCheckedState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
