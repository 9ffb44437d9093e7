package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

/**
 * ## Update Timesheet API
 * ### Description
 * Updates an existing timesheet. Determines the type of timesheet (duration-based or regular) based on the `timesheet.isDuration` flag.
 */
internal class UpdateTimesheetUseCase {
    /**
     * Nothing is checked here, so the timesheet's id and type must match what the data source
     * holds.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return if (timesheet.isDuration) {
            // The branch follows isDuration on the passed object, not the stored entry's type.
            dataSource.updateDurationTimesheet(timesheet)
        } else {
            dataSource.updateRegularTimesheet(timesheet)
        }
    }
}
