/*
 * Adapts a plain click action to a Boolean-returning handler that always reports true after
 * running it.
 */
package com.intuit.workforcecommons.compose

internal class RoundedSelectorButtonClick(private val onClick: () -> Unit) : () -> Boolean {
    override fun invoke(): Boolean {
        onClick()
        return true
    }
}
