/*
 * Supplies a shared click handler whose invoke does nothing when called.
 */
package com.intuit.coreui.compose

internal object DestructiveButtonAction : () -> Unit {
    override fun invoke() {
    }
}
