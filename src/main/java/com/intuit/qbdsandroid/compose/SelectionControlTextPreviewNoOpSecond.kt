/*
 * Second do-nothing callback; each invocation simply returns Unit without effects.
 */
package com.intuit.qbdsandroid.compose

internal object SelectionControlTextPreviewNoOpSecond : () -> (Unit) {
    override fun invoke() = Unit
}
