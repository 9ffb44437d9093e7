/*
 * A no-op (Int) -> Unit callback that ignores every value passed to it.
 */
package com.intuit.workforcecommons.compose

internal object ListItemDurationSelectionPreviewCallback : (Int) -> Unit {
    override fun invoke(it: Int) {}
}
