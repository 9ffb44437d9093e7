/*
 * Wraps DateSelectorButton as a composable lambda with a fixed month-day-year format, passing
 * through the initial date, the optional bounds and each newly selected date.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.runtime.Composable
import kotlinx.datetime.LocalDate

internal class ListItemDateWithYearSelectionPicker(
    private val initialDate: LocalDate,
    private val minDate: LocalDate?,
    private val maxDate: LocalDate?,
    private val dateChangedListener: (LocalDate) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Null bounds are passed on as they are; DateSelectorButton decides what a missing bound
        // means.
        DateSelectorButton(
            initialDate = initialDate,
            dateFormat = "MMM dd, yyyy",
            minDate = minDate,
            maxDate = maxDate,
            dateChangedListener = { dateChangedListener(it) })
    }
}
