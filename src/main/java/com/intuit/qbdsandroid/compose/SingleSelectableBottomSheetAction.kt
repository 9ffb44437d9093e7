/*
 * Wraps a callback in a function object; invoking it runs that callback.
 */
package com.intuit.qbdsandroid.compose

internal class SingleSelectableBottomSheetAction(private val onItemSelectInteraction: () -> Unit) : () -> Unit {
    override fun invoke() = onItemSelectInteraction()
}
