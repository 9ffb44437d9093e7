/*
 * Invokes the item count config's subtract callback, then returns true on every call.
 */
package com.intuit.qbdsandroid.compose

internal class QbdsSelectionControlSubtractThenTrue(
    private val itemCountConfig: SelectionControlsItemCountConfig
) : () -> (Boolean) {
    override fun invoke(): Boolean {
        itemCountConfig.onSubtractButtonClick()
        return true
    }
}
