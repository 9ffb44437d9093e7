package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

/**
 * Creates a new timesheet. Determines the type of timesheet (duration-based or regular) based on the `timesheet.isDuration` flag.
 */
internal class CreateTimesheetUseCase {
    /**
     * isDuration defaults to false, so a timesheet built without setting it is created as a
     * regular entry.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return if (timesheet.isDuration) {
            dataSource.createDurationTimesheet(timesheet)
        } else {
            // false marks this as a plain create, so clock-in start rules do not apply here.
            dataSource.createRegularTimesheet(false, timesheet)
        }
    }
}
