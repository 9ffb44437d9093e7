/*
 * Renders the Material 3 date picker as the dialog's column content. It is bound to the shared
 * picker state so the confirm action can read its selection.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composable
import com.intuit.qbdsandroid.compose.QbdsColor

private class DateSelectorButtonPicker(private val dateState: DatePickerState) :
    (@Composable (ColumnScope.() -> Unit)) {
    @Composable
    override fun invoke(datePickerDialog: ColumnScope) {
        // The mode toggle lets users switch between calendar and typed input, and the colors set
        // the container and disabled-day content.
        DatePicker(
            state = dateState,
            colors = DatePickerDefaults.colors(
                containerColor = color(AppColors.backgroundPrimary),
                disabledDayContentColor = color(QbdsColor.textDisabled)
            ),
            showModeToggle = true
        )
    }
}
