/*
 * Returns a new mutable Float state starting at 55f on each call, never a shared instance.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object ProgressState : () -> MutableState<Float> {
    override fun invoke(): MutableState<Float> = mutableStateOf(55f)
}
