/*
 * Runs the given increment callback, then returns true on every call.
 */
package com.intuit.qbdsandroid.compose

internal class QbdsSelectionControlIncrementThenTrue(private val increment: () -> (Unit)) : () -> (Boolean) {
    override fun invoke(): Boolean {
        increment()
        return true
    }
}
