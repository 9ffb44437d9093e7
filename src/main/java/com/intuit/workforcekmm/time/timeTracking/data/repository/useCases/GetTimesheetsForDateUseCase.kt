package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import kotlinx.datetime.LocalDate

/**
 * ## Get Timesheets API
 * ### Description
 * Retrieves the timesheets for a specific date, one page at a time.
 */
internal class GetTimesheetsForDateUseCase {
    /**
     * By default this returns at most 100 timesheets for the date, starting from the first. To
     * read on, pass afterCursor.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, date: LocalDate, pageCount: Int = 100, afterCursor: String? = null): TimeActionResult<List<Timesheet>> {
        return dataSource.getTimesheetsForDate(date, pageCount, afterCursor)
    }
}
