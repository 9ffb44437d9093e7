/*
 * Callback that does nothing, for any no-argument Unit lambda slot.
 */
package com.intuit.qbdsandroid.compose

internal object QbdsSelectionControlNoOpFirst : () -> (Unit) {
    override fun invoke() = Unit
}
