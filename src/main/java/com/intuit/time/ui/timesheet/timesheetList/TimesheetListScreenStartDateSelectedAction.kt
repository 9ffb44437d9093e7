/*
 * Stores a date picked as the start date into the shared start-date state through
 * timesheetListScreenSetStartDate; the end date is left unchanged.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState

import kotlinx.datetime.LocalDate

private class TimesheetListScreenStartDateSelectedAction(
    private val startDateDelegate: MutableState<LocalDate>,
) : (LocalDate) -> Unit {
    override fun invoke(selectedStartDate: LocalDate) {
        timesheetListScreenSetStartDate(
            startDate = selectedStartDate,
            startDateDelegate = startDateDelegate,
        )
    }
}
