/*
 * Fetches one timesheet by handing its ID to the given data source and returning that result
 * unchanged.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

/**
 * ## Get Timesheet API
 * ### Description
 * Retrieves a specific timesheet by its ID.
 */
internal class GetTimesheetUseCase {
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, timesheetId: String): TimeActionResult<Timesheet> {
        // The ID is not checked here, so an empty or unknown ID is left to the data source to
        // handle.
        return dataSource.getTimesheet(timesheetId)
    }
}
