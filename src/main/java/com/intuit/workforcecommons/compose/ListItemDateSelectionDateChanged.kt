/*
 * Forwards each selected date unchanged to the wrapped listener, so callers can remember one
 * stable wrapper.
 */
package com.intuit.workforcecommons.compose

import kotlinx.datetime.LocalDate

internal class ListItemDateSelectionDateChanged(
    private val dateChangedListener: (LocalDate) -> Unit
) :
    ((LocalDate) -> Unit) {

    override fun invoke(it: LocalDate) {
        dateChangedListener.invoke(it)
    }
}
