/*
 * Passes the request for the currently active timesheet straight to the given data source and
 * returns its result unchanged.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

/**
 * ## Get Active Timesheet API
 * ### Description
 * Retrieves the currently active timesheet.
 */
internal class GetActiveTimesheetUseCase {
    /**
     * Holds no state; the caller picks the data source on each call.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource): TimeActionResult<Timesheet> {
        return dataSource.getActiveTimesheet()
    }
}
