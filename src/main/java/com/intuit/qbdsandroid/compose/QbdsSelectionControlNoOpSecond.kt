/*
 * Second no-argument callback that ignores each call and returns Unit.
 */
package com.intuit.qbdsandroid.compose

internal object QbdsSelectionControlNoOpSecond : () -> (Unit) {
    override fun invoke() = Unit
}
