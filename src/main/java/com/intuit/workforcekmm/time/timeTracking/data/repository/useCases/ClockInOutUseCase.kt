package com.intuit.workforcekmm.time.timeTracking.data.repository.useCases

import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

/**
 * ## Clock In/Out API
 * ### Description
 * Single function for allowing the person to ‘punch’ both a clock in event and clock out event.
 * It includes a ‘forClockIn’ flag to determine whether the start or end rules apply—beginning of range vs end of range.

 * * Creates a regular timesheet if `forClockIn` is true.
 * * Otherwise, updates an existing regular timesheet.
 */
internal class ClockInOutUseCase {
    /**
     * Clock-out never checks isDuration and always goes through the regular update path. Callers
     * must pass a regular timesheet for both punches.
     */
    suspend operator fun invoke(dataSource: ITimeTrackingDataSource, forClockIn: Boolean, timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return if (forClockIn) {
            // forClockIn is always true on this branch. This tells the data source to apply
            // start-of-range rules rather than those of an ordinary regular entry.
            dataSource.createRegularTimesheet(forClockIn, timesheet)
        } else {
            // Clock-out reuses the same update call as an ordinary edit. The timesheet passed in
            // must carry the existing id.
            dataSource.updateRegularTimesheet(timesheet)
        }
    }
}
