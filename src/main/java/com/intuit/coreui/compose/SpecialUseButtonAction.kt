/*
 * Supplies a shared no-op handler: invoking this singleton object has no effect.
 */
package com.intuit.coreui.compose

internal object SpecialUseButtonAction : () -> Unit {
    override fun invoke() {
    }
}
