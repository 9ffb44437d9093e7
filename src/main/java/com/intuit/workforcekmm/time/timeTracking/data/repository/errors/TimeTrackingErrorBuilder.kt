/*
 * Turns the raw errors from a timesheet save into errors the UI can show, adding context fetched
 * from the data source. buildErrors walks the list in order. Conflict errors go to
 * buildTimesheetConflictErrors, which finds that day's overlapping timesheets through
 * getConflictingTimesheets and rebuilds the same subtype through createErrorOfType. The 24-hour
 * error goes to buildTimesheetDurationError, which loads the day's list through
 * getTimesheetsForDay and its total through getDurationForDay. The helpers append to one shared
 * mutable list instead of returning, so each adds exactly one entry to keep output aligned with
 * input.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.KMPDateTime
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.common.toYearMonthDay
import com.intuit.workforcekmm.time.common.toWeekDayMonthYearString
import com.intuit.workforcekmm.time.common.getHoursMinutesStringFromDuration
import com.intuit.workforcekmm.time.common.toHourMinuteFormat
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError.TimesheetConflictError
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimeWorkedByDayUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimesheetsForDateUseCase
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

object TimeTrackingErrorBuilder {

    suspend fun buildErrors(
        dataSource: ITimeTrackingDataSource,
        timesheet: Timesheet,
        saveType: TimesheetSaveType, errors: List<TimeTrackingError>?
    ): List<TimeTrackingError> {
        // A null list, unlike an empty one, is reported as a single general error; an empty list
        // returns an empty result.
        if (errors == null) {
            return listOf(TimeTrackingError.GeneralError("Unknown error"))
        }

        val mutatedErrors = mutableListOf<TimeTrackingError>()

        // Output keeps input order. Each input error yields exactly one output error.
        errors.forEach { error ->
            if (error is TimesheetConflictError.ConflictingStartEndTimeEntry
                || error is TimesheetConflictError.ConflictingStartTimeEntry
                || error is TimesheetConflictError.ConflictingTimeEntry
                || error is TimesheetConflictError.ConflictingEndTimeEntry
            ) {
                // Update errors for this timesheet
                buildTimesheetConflictErrors(
                    dataSource,
                    timesheet,
                    error,
                    mutatedErrors
                )
            } else if (error is TimeTrackingError.DurationMustBeLessThan24Hours) {
                // The incoming error's own fields are dropped; a fresh one is built from the
                // timesheet's stored date.
                buildTimesheetDurationError(
                    dataSource, timesheet,
                    mutatedErrors
                )
            } else if (error is TimeTrackingError.NotesRequired) {
                // Rebuilt so the error carries the save type of this save, whatever the incoming
                // one held.
                mutatedErrors.add(TimeTrackingError.NotesRequired(saveType))
            } else {
                mutatedErrors.add(error)
            }
        }

        return mutatedErrors
    }

    /**
     * Appends exactly one error. When the day holds no conflicting timesheet, the original
     * conflict error is kept as it came.
     */
    private suspend fun buildTimesheetConflictErrors(
        dataSource: ITimeTrackingDataSource,
        timesheet: Timesheet,
        error: TimeTrackingError,
        mutatedErrors: MutableList<TimeTrackingError>
    ) {
        // The day to search comes from start when present, else from end; it is later read by
        // LocalDate.parse, so it must be an ISO year-month-day string.
        val date = if (timesheet.start != null) {
            timesheet.start!!.toInstant().toYearMonthDay()
        } else if (timesheet.end != null) {
            timesheet.end!!.toInstant().toYearMonthDay()
        } else {
            WLog.error(
                "Unexpected state - both start and end times are null for conflict error"
            )
            // Even on this failure path exactly one error is added, so the one-output-per-input
            // rule holds.
            mutatedErrors.add(TimeTrackingError.GeneralError("Both start and end times are null for conflict error"))
            return
        }

        // A null start or end is passed through; the overlap test then checks only the bound that
        // is present.
        val conflicts =
            getConflictingTimesheets(
                dataSource,
                date,
                timesheet.start,
                timesheet.end
            )
        if (conflicts.isNotEmpty()) {
            val dateString =
                LocalDate.parse(date).toWeekDayMonthYearString(true)
            // The new error keeps the incoming subtype but carries the formatted day and the
            // sorted conflicts.
            mutatedErrors.add(createErrorOfType(error, dateString, conflicts))
        } else {
            mutatedErrors.add(error)
        }
    }

    private fun createErrorOfType(
        error: TimeTrackingError, date: String,
        timesheets: List<TimesheetListItem>
    ): TimeTrackingError {
        // Each branch rebuilds the matching subtype from the new date and list; any other type is
        // printed and becomes a general error.
        return when (error) {
            is TimesheetConflictError.ConflictingStartEndTimeEntry -> TimesheetConflictError.ConflictingStartEndTimeEntry(
                date,
                timesheets
            )

            is TimesheetConflictError.ConflictingStartTimeEntry -> TimesheetConflictError.ConflictingStartTimeEntry(
                date,
                timesheets
            )

            is TimesheetConflictError.ConflictingEndTimeEntry -> TimesheetConflictError.ConflictingEndTimeEntry(
                date,
                timesheets
            )

            is TimesheetConflictError.ConflictingTimeEntry -> TimesheetConflictError.ConflictingTimeEntry(
                date,
                timesheets
            )

            else -> {
                print("UNEXPECTED ERROR ${error.message}")
                TimeTrackingError.GeneralError("Unhandled error")
            }
        }
    }

    /**
     * Fetches the day's timesheets and returns those overlapping the given range as list items,
     * sorted by start.
     */
    internal suspend fun getConflictingTimesheets(
        dataSource: ITimeTrackingDataSource, date: String, startTime: KMPDateTime?,
        endTime: KMPDateTime?
    ): List<TimesheetListItem> {
        val conflictDateString = date
        val conflictDate = LocalDate.parse(conflictDateString)
        val getTimesheetsForDateUseCase = GetTimesheetsForDateUseCase()
        val result = getTimesheetsForDateUseCase(dataSource , conflictDate, 50)
        // A failed or empty fetch yields no conflicts, so the caller keeps the original error.
        val timesheets = result.data ?: listOf()
        val conflictingTimesheets =
            mutableListOf<Timesheet>()

        timesheets.forEach { timesheet ->
            // Only compare timesheets that have both a start and an end
            val start = timesheet.start
            val end = timesheet.end
            // Timesheets still open, with no end, can never match.
            if (start != null && end != null) {
                // Conflicts if the given range encloses the timesheet or either of its ends falls inside it
                if (startTime != null && endTime != null && (startTime <= start && endTime >= end || startTime <= start && endTime >= start && endTime <= end || startTime >= start && endTime <= end && endTime >= end) || startTime != null && startTime >= start && startTime <= end || endTime != null && endTime >= start && endTime <= end) {
                    conflictingTimesheets.add(timesheet)
                }
            }
        }
        // Sorted by start, which is non-null for every match. A match without an id is left out.
        return conflictingTimesheets.sortedBy { it.start }.mapNotNull { timesheet ->
            timesheet.id?.let { id ->
                TimesheetListItem(
                    id = id,
                    subtitle = getHoursMinutesStringFromDuration(timesheet.durationInSeconds ?: 0),
                    title = "${timesheet.start?.toHourMinuteFormat()} - ${timesheet.end?.toHourMinuteFormat() ?: "?"}",
                    isActive = timesheet.isOpen,
                    approvalStatus = timesheet.approvalStatus,
                    customerName = timesheet.timeAgainstCustomerName
                )
            }
        }
    }

    /**
     * The duration error is still added, with an empty list, when the day has no entries.
     */
    private suspend fun buildTimesheetDurationError(
        dataSource: ITimeTrackingDataSource,
        timesheet: Timesheet,
        mutatedErrors: MutableList<TimeTrackingError>
    ) {
        // The stored date, not start or end, picks the day here, and it must parse as an ISO date.
        val day = timesheet.date
        if (day == null) {
            WLog.error(
                "Unexpected state - date is null for duration error"
            )
            mutatedErrors.add(
                TimeTrackingError.GeneralError("Date is null for duration error")
            )
            return
        }
        val entriesForTheDay = getTimesheetsForDay(dataSource, day)
        // No entries for the day still reports the duration error, with an empty list.
        if (entriesForTheDay.isEmpty()) {
            // Only logged; the error is still built below.
            WLog.error("No entries found for the day of duration error")
        }

        val dateString = LocalDate.parse(day).toWeekDayMonthYearString(true)
        // The total comes from a separate time-worked query, not from summing the listed entries.
        val duration = getDurationForDay(dataSource, day)
        mutatedErrors.add(
            TimeTrackingError.DurationMustBeLessThan24Hours(
                dateString,
                entriesForTheDay,
                duration
            )
        )
    }

    private suspend fun getTimesheetsForDay(
        dataSource: ITimeTrackingDataSource,
        date: String
    ): MutableList<TimesheetListItem> {
        val conflictDate = LocalDate.parse(date)

        val getTimesheetsForDateUseCase = GetTimesheetsForDateUseCase()

        val result =
            getTimesheetsForDateUseCase(dataSource , conflictDate, 50)
        val timesheets = result.data ?: listOf()

        val listItems = mutableListOf<TimesheetListItem>()
        // The helper fills listItems in place, so the list is created here and returned
        // afterwards.
        TimesheetListViewModel.sortTimesheetsToListItems(timesheets, listItems)
        return listItems
    }

    private suspend fun getDurationForDay(
        dataSource: ITimeTrackingDataSource,
        date: String
    ): String {
        val conflictDate = LocalDate.parse(date)

        val timeWorkedByDayUseCase = GetTimeWorkedByDayUseCase()
        // Asks for the span from the day to the next day; only the item dated exactly on the day
        // is used below.
        val result = timeWorkedByDayUseCase(
            dataSource ,
            conflictDate,
            conflictDate.plus(1, DateTimeUnit.DAY)
        )
        val timeWorkedItems = result.data ?: listOf()
        // Kept when no returned item falls on the day.
        var dayDuration = "0h 0m"

        timeWorkedItems.forEach {
            if (it.date == conflictDate) {
                // If several items share the day, the last one wins.
                dayDuration = getHoursMinutesStringFromDuration(it.durationInSeconds)
            }
        }
        return dayDuration
    }
}
