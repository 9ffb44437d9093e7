/*
 * A no-op Boolean callback that discards each value it receives.
 */
package com.intuit.workforcecommons.compose

internal object SwitchRowComposablePreviewCallback : (Boolean) -> Unit {
    override fun invoke(it: Boolean) { }
}
