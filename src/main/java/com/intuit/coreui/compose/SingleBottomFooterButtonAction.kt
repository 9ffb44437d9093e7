/*
 * Supplies a singleton callback for a footer button; invoking it does nothing.
 */
package com.intuit.coreui.compose

internal object SingleBottomFooterButtonAction : () -> Unit {
    override fun invoke() {
    }
}
