package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.DeletedTimesheet

/**
 * ## Delete Timesheet API
 * ### Description
 * Deletes an existing timesheet by its ID, regardless of its type.
 *
 * Removes the timesheet with the specified `timesheetId` from the data source.
 */
internal class DeleteTimesheetUseCase {
    /**
     * The id is passed through unchanged; an empty or unknown id is not rejected here. The
     * returned DeletedTimesheet.id may be null.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, timesheetId: String): TimeActionResult<DeletedTimesheet> {
        return dataSource.deleteTimesheet(timesheetId)
    }
}
