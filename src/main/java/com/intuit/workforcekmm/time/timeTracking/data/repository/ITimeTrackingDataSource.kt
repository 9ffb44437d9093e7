package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.domain.models.DeletedTimesheet
import com.intuit.workforcekmm.time.timeTracking.domain.models.TimeWorkedByDay
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import kotlinx.datetime.LocalDate

/**
 * Interface defining the contract for time tracking remote data source operations.
 * This interface abstracts the network communication with the time tracking API.
 */
interface ITimeTrackingDataSource {

    // Timesheet retrieval operations
    
    /**
     * Fetches active (currently running) timesheet.
     * 
     * @return TimeActionResult containing the active Timesheet or an error
     */
    suspend fun getActiveTimesheet(): TimeActionResult<Timesheet>

    /**
     * Fetches timesheets for a specific date.
     * 
     * @param date The date to fetch timesheets for
     * @param pageCount Number of items per page
     * @param afterCursor Pagination cursor (null for first page)
     * @return TimeActionResult containing list of Timesheets or an error
     */
    suspend fun getTimesheetsForDate(
        date: LocalDate, 
        pageCount: Int,
        afterCursor: String?
    ): TimeActionResult<List<Timesheet>>

    /**
     * Fetches the time worked per day within a date range.
     * 
     * @param startDate First day of the range
     * @param endDate Last day of the range
     * @param pageCount Number of items per page
     * @param afterCursor Pagination cursor (null for first page)
     * @return TimeActionResult containing list of TimeWorkedByDay or an error
     */
    suspend fun getTimeWorkedByDay(
        startDate: LocalDate,
        endDate: LocalDate,
        pageCount: Int,
        afterCursor: String?
    ): TimeActionResult<List<TimeWorkedByDay>>

    /**
     * Fetches details for a specific timesheet.
     * 
     * @param timesheetId The unique identifier of the timesheet to fetch
     * @return TimeActionResult containing the Timesheet details or an error
     */
    suspend fun getTimesheet(timesheetId: String): TimeActionResult<Timesheet>

    /**
     * Gets recently used customers for time entry.
     * 
     * @return TimeActionResult containing list of recent CustomerListItems or an error
     */
    suspend fun getRecentCustomers(): TimeActionResult<List<CustomerListItem>>

    // Timesheet mutation operations
    
    /**
     * Creates a duration-based timesheet.
     * 
     * @param timesheet The timesheet to create
     * @return TimeActionResult containing the resulting Timesheets or an error
     */
    suspend fun createDurationTimesheet(
        timesheet: Timesheet
    ): TimeActionResult<List<Timesheet>>

    /**
     * Updates an existing duration-based timesheet.
     * 
     * @param timesheet The timesheet to update
     * @return TimeActionResult containing the resulting Timesheets or an error
     */
    suspend fun updateDurationTimesheet(
        timesheet: Timesheet
    ): TimeActionResult<List<Timesheet>>
    /**
     * Creates a regular (start/end time) timesheet.
     * 
     * @param forClockIn True when the timesheet is created by clocking in
     * @param timesheet The timesheet to create
     * @return TimeActionResult containing the resulting Timesheets or an error
     */
    suspend fun createRegularTimesheet(
        forClockIn: Boolean,
        timesheet: Timesheet
    ): TimeActionResult<List<Timesheet>>


    /**
     * Updates an existing regular timesheet.
     * 
     * @param timesheet The timesheet to update
     * @return TimeActionResult containing the resulting Timesheets or an error
     */
    suspend fun updateRegularTimesheet(
        timesheet: Timesheet
    ): TimeActionResult<List<Timesheet>>

    /**
     * Deletes a timesheet.
     * 
     * @param timesheetId The ID of the timesheet to delete
     * @return TimeActionResult containing the deleted timesheet or an error
     */
    suspend fun deleteTimesheet(timesheetId: String): TimeActionResult<DeletedTimesheet>

}
