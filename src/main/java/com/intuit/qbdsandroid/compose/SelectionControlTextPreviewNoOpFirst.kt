/*
 * No-argument callback that does nothing and returns Unit when invoked.
 */
package com.intuit.qbdsandroid.compose

internal object SelectionControlTextPreviewNoOpFirst : () -> (Unit) {
    override fun invoke() = Unit
}
