/*
 * Handles the confirm action. It turns the picker's selected millis into a calendar date, writes
 * the formatted date into the shared text state, reports the date to the listener, and then hides
 * the dialog.
 */
package com.intuit.workforcecommons.compose

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import com.intuit.workforcecommons.extensions.toFormat
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

internal class DateSelectorButtonConfirm(
    private val dateState: DatePickerState,
    private val dateFormat: String,
    private val dateChangedListener: (LocalDate) -> Unit,
    private val dateText: MutableState<String>,
    private val showDateDialog: MutableState<Boolean>
) :
    (() -> Unit) {
    override fun invoke() {
        // With no selection, the text and listener are left untouched, but the dialog still closes
        // below.
        dateState.selectedDateMillis?.let {
            // The selected millis are read as a UTC instant to get the calendar date
            val selectedDate = Instant.fromEpochMilliseconds(
                it
            ).toLocalDateTime(TimeZone.UTC).date
            // For example, 86400000 millis becomes 1970-01-02 before it is formatted.
            dateText.value = selectedDate.toFormat(dateFormat)
            dateChangedListener(selectedDate)
        }
        showDateDialog.value = false
    }
}
