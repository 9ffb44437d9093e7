/*
 * Renders a date selector button for a list item, starting at the given date and showing it with a
 * weekday, month and day pattern.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlinx.datetime.LocalDate

private class ListItemDateSelectionPicker(
    private val initialDate: LocalDate,
    private val dateChangedListener: (LocalDate) -> Unit,
    private val dirty: Int
) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        DateSelectorButton(
            initialDate = initialDate,
            dateFormat = "EEE, MMM dd",
            dateChangedListener = remember(dateChangedListener) {
                // The wrapper is reused until a different listener is passed.
                ListItemDateSelectionDateChanged(dateChangedListener)
            }
        )
    }
}
