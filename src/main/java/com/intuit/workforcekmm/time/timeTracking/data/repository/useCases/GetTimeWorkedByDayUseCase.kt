package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.TimeWorkedByDay
import kotlinx.datetime.LocalDate

/**
 * ## Get Time Worked by Day API
 * ### Description
 * Retrieves the total time worked on each date within the specified date range, one page at a time.
 */
internal class GetTimeWorkedByDayUseCase {
    /**
     * By default this asks for up to 100 days per page with no cursor. To read the following page,
     * pass back a cursor from the previous result.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, startDate: LocalDate, endDate: LocalDate, pageCount: Int = 100, endCursor: String? = null): TimeActionResult<List<TimeWorkedByDay>> {
        return dataSource.getTimeWorkedByDay(startDate, endDate, pageCount, endCursor)
    }
}
