/*
 * Shows a DateRangeSelector in a column, seeding its range from the two caller-owned date states
 * and passing them to the selection callbacks.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.datetime.LocalDate

@Composable
fun ColumnScope.DateFilterBottomSheetContent(
    startDate: MutableState<LocalDate>,
    endDate: MutableState<LocalDate>
) {
    DateRangeSelector(
        onSelectedStartDate = remember(startDate) { StartDateSelectedHandler(startDate) },
        onSelectedEndDate = remember(endDate) { { selectedEndDate: LocalDate -> setEndDate(endDate, selectedEndDate) } },
        initialDateRange = Pair(getStartDate(startDate), getEndDate(endDate))
    )
}
