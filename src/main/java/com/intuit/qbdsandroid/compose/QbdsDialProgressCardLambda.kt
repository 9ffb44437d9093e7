/*
 * Wraps a MutableState<Float> as a (Float) -> Unit callback that stores each value.
 */
package com.intuit.qbdsandroid.compose

import androidx.compose.runtime.MutableState

private class QbdsDialProgressCardLambda(private val progressDelegate: MutableState<Float>) :
    (Float) -> Unit {
    override fun invoke(it: Float) {
        progressDelegate.value = it
    }
}
