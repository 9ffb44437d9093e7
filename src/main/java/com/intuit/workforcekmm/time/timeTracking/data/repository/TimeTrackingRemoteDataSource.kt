/*
 * Implements the time-tracking data source by turning Timesheet values and date or paging
 * arguments into Apollo queries and mutations, run through the injected TimeTrackingGraphQLClient.
 * Mutations first check required fields and return a Failure before any request when one is
 * missing. Every operation then notes a start timestamp, executes, logs the raw response and
 * reports timing to TimeAnalyticsHelper. It maps the result through handleResponse, which turns
 * GraphQL errors or a response exception into a Failure and otherwise applies a mapping lambda.
 * Thrown exceptions go to processException; mutations then wrap its reason with
 * TimeTrackingErrorBuilder, while queries wrap the exception itself.
 */
package com.intuit.workforcekmm.time.timeTracking.data.repository

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.exception
import com.apollographql.apollo3.exception.ApolloHttpException
import com.intuit.workforcekmm.WorkforceTime.CreateTimesheetMutation
import com.intuit.workforcekmm.WorkforceTime.DeleteTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.GetActiveTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimeWorkedByDayQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetQuery
import com.intuit.workforcekmm.WorkforceTime.GetTimesheetsQuery
import com.intuit.workforcekmm.WorkforceTime.TimeTrackingTimeAgainstQuery
import com.intuit.workforcekmm.WorkforceTime.UpdateTimeEntryMutation
import com.intuit.workforcekmm.WorkforceTime.type.Common_SortOrder
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_CreateTimeEntryInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DatePeriod
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_DeleteTimeEntryInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeAgainstOrderOn
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntriesInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryFilter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryOrderBy
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeEntryOrderOn
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TimeForType
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateFilter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateOrderBy
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TotalDurationByDateOrderOn
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_TrackTimeAgainstInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_UpdateTimeEntryInput
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3DateFilter
import com.intuit.workforcekmm.WorkforceTime.type.TimeTracking_V3IDFilter
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.time.common.TimeAnalyticsHelper
import com.intuit.workforcekmm.time.common.getCauses
import com.intuit.workforcekmm.time.common.isNoInternetException
import com.intuit.workforcekmm.time.common.toTimeStamp
import com.intuit.workforcekmm.time.common.toYearMonthDay
import com.intuit.workforcekmm.time.customer.data.toSuccessResponseWithRecentCustomers
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.timeTracking.data.toDeletedTimesheet
import com.intuit.workforcekmm.time.timeTracking.data.toSuccessResponseWithTimeWorkedByDayList
import com.intuit.workforcekmm.time.timeTracking.data.toSuccessResponseWithTimesheets
import com.intuit.workforcekmm.time.timeTracking.data.toTimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.toTimesheet
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingErrorBuilder
import com.intuit.workforcekmm.time.timeTracking.domain.models.DeletedTimesheet
import com.intuit.workforcekmm.time.timeTracking.domain.models.TimeWorkedByDay
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.ErrorStatesTracking
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import java.util.concurrent.CancellationException

/**
 * Page size of 100 entries, a ready value for the pageCount argument of getTimesheetsForDate and
 * getTimeWorkedByDay.
 */
const val DEFAULT_PAGE_SIZE: Int = 100

/**
 * Common response handler for Apollo GraphQL operations.
 * Centralizes the error handling and response transformation logic.
 */
fun ApolloResponse<*>.handleResponse(
    dataHandler: (Operation.Data?) -> TimeActionResult<*>
): TimeActionResult<*> {
    // GraphQL errors take precedence. When a response carries both errors and an exception, the
    // Failure is built from the errors alone. Only when neither is present does dataHandler run,
    // and it receives data that may still be null, so the handler must cope with a missing
    // payload.
    return when {
        hasErrors() -> {
            TimeActionResult.Failure.fromApolloErrors<Any?>(errors)
        }
        exception != null -> {
            TimeActionResult.Failure.fromException<Any?>(exception as Exception)
        }
        else -> dataHandler(data)
    }
}

/**
 * Holds no state beyond the client. Each operation asks timeTrackingClient.client() for the Apollo
 * client at the moment of the call, so that client's endpoint and headers govern every request.
 */
internal class TimeTrackingRemoteDataSource(private val timeTrackingClient: TimeTrackingGraphQLClient) :
    ITimeTrackingDataSource {

    /**
     * handleResponse for one response whose data mapping may give null; the caller then falls back
     * to its own Failure.
     */
    private fun <T> handleResponse(
        response: ApolloResponse<*>,
        dataHandler: () -> TimeActionResult<T>?
    ): TimeActionResult<T>? = when {
        // Same precedence as the top-level handleResponse, but typed to the caller's result. The
        // nullable return lets each caller attach its own fallback with the elvis operator. That
        // fallback is reached only when dataHandler itself returns null, never from the two error
        // branches, which always return a Failure.
        response.hasErrors() -> TimeActionResult.Failure.fromApolloErrors(response.errors)
        response.exception != null -> TimeActionResult.Failure.fromException(response.exception as Exception)
        else -> dataHandler()
    }

    /**
     * Writes one info log entry per operation with the request UUID, the full response data, the
     * exception and the errors. All entries for one request can therefore be matched by its UUID.
     */
    private fun <D : Operation.Data> logApolloResponse(
        response: ApolloResponse<D>,
        queryName: String
    ) {
        val logInfo = "For Apollo query/mutation: $queryName, UUid: ${response.requestUuid}\n" +
            "Response data: ${response.data}\n" +
            "Exception: ${response.exception}\n" +
            "Errors: ${response.errors}"

        WLog.info(logInfo)
    }

    /**
     * Creates a time entry from a date and a duration instead of start and end times. The three
     * guards run in order: worker id, then duration, then date. A timesheet missing both duration
     * and date therefore reports only MissingDuration. Only a null timeForId is rejected here; an
     * empty string passes, unlike in createRegularTimesheet.
     */
    override suspend fun createDurationTimesheet(timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return try {

            if (timesheet.timeForId == null) {
                WLog.info("Cannot create timesheet, worker id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingWorkerId)
            }

            if (timesheet.durationInSeconds == null) {
                WLog.info("Cannot create timesheet, duration is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingDuration)
            }

            if (timesheet.date == null) {
                WLog.info("Cannot create timesheet, date is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingDate)
            }

            // Taken just before the request, after the guards, so the reported loading time covers
            // building and executing the mutation only.
            val startTime = Clock.System.now().toEpochMilliseconds()

            // Notes are sent as an empty string when null, so the field is always present. The
            // customer id is sent as an explicit value even when null. The entry is always typed
            // EMPLOYEE and stamped with the device's current system time zone id.
            val response = timeTrackingClient.client().mutation(
                CreateTimesheetMutation(
                    input = TimeTracking_CreateTimeEntryInput(
                        timeFor = TimeTracking_TimeForInput(
                            id = timesheet.timeForId.toString(),
                            timeForType = Optional.present(TimeTracking_TimeForType.EMPLOYEE)
                        ),
                        date = Optional.present(timesheet.date),
                        duration = Optional.present(timesheet.durationInSeconds),
                        timeZone = Optional.present(TimeZone.currentSystemDefault().id),
                        timeAgainst = Optional.present(
                            TimeTracking_TrackTimeAgainstInput(
                                customerId = Optional.present(timesheet.timeAgainstCustomerId)
                            )
                        ),
                        notes = Optional.present(timesheet.notes.orEmpty()),
                    )
                )
            ).execute()

            logApolloResponse(response, "CreateTimesheetMutation")

            // The success flag reflects only GraphQL errors in the body. When execute throws, this
            // call and the log above are skipped, so thrown failures are reported only through
            // processException.
            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "create_timesheet_by_duration",
                success = response.hasErrors().not()
            )

            // If data is null the lambda yields null, and the elvis supplies a GeneralError
            // Failure with the message "Failed to cast response".
            handleResponse(response) {
                response.data?.toTimeActionResult()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (ex: Exception) {
            // processException rethrows a cancellation, so this Failure is never built for a
            // cancelled coroutine. Every other branch sets a non-null failureReason, so the
            // "Unknown error" default is not reached from here. The reason goes to
            // TimeTrackingErrorBuilder with this data source, the TIMESHEET_CREATE save type and
            // the original timesheet.
            val result = processException(ex, "createDurationTimesheet")
            TimeActionResult.Failure(
                errors = TimeTrackingErrorBuilder.buildErrors(
                    this,
                    saveType = TimesheetSaveType.TIMESHEET_CREATE,
                    errors = listOf(
                        result.failureReason ?: TimeTrackingError.GeneralError("Unknown error")
                    ),
                    timesheet = timesheet
                )
            )
        }
    }

    /**
     * Creates a start/end entry, or an open entry when clocking in. A clock-in needs a start and
     * no end, while a regular create needs both. For example, forClockIn=true with an end set
     * fails with ContainsEnd, and forClockIn=false with a null end fails with MissingEnd. An empty
     * timeForId is rejected too, through isNullOrEmpty.
     */
    override suspend fun createRegularTimesheet(
        forClockIn: Boolean,
        timesheet: Timesheet
    ): TimeActionResult<List<Timesheet>> {
        WLog.info(if (forClockIn) "Creating clock in timesheet" else "Creating regular timesheet")
        return try {

            if (timesheet.timeForId.isNullOrEmpty()) {
                WLog.info("Cannot create timesheet, worker id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingWorkerId)
            }

            if (timesheet.start == null) {
                WLog.info("Cannot create timesheet, start time is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingStart)
            }

            if (forClockIn.not() && timesheet.end == null) {
                WLog.info("Cannot create timesheet, end time is null and forClockIn is: $forClockIn")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingEnd)
            }

            if (forClockIn && timesheet.end != null) {
                WLog.info("Cannot create timesheet, end time not null and forClockIn is: $forClockIn")
                return TimeActionResult.Failure.fromError(TimeTrackingError.ContainsEnd)
            }

            val startTime = Clock.System.now().toEpochMilliseconds()

            // start is non-null here because of the guard above, so toTimeStamp is called on it
            // directly. endTime is wrapped with present even when null, so a clock-in sends an
            // explicit null end. notes uses presentIfNotNull, so a null note leaves the field out
            // instead of sending an empty string as the duration path does.
            val response = timeTrackingClient.client().mutation(
                CreateTimesheetMutation(
                    input = TimeTracking_CreateTimeEntryInput(
                        timeFor = TimeTracking_TimeForInput(
                            id = timesheet.timeForId.toString(),
                            timeForType = Optional.present(TimeTracking_TimeForType.EMPLOYEE)
                        ),
                        startTime = Optional.present(timesheet.start.toTimeStamp()),
                        endTime = Optional.present(timesheet.end?.toTimeStamp()),
                        timeZone = Optional.present(TimeZone.currentSystemDefault().id),
                        timeAgainst = Optional.present(
                            TimeTracking_TrackTimeAgainstInput(
                                customerId = Optional.present(timesheet.timeAgainstCustomerId)
                            )
                        ),
                        notes = Optional.presentIfNotNull(timesheet.notes),
                    )
                )
            ).execute()

            logApolloResponse(response, "CreateTimesheetMutation")

            // The event name is the same whether or not forClockIn is set, so this metric does not
            // separate clock-ins from regular creates.
            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "create_timesheet",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.toTimeActionResult()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (ex: Exception) {
            // The operation name and the save type both switch on forClockIn. A clock-in gives
            // createRegularTimesheet_clockIn with TIMESHEET_CLOCK_IN; otherwise it is
            // createRegularTimesheet with TIMESHEET_CREATE.
            val result = processException(
                ex,
                if (forClockIn) "createRegularTimesheet_clockIn" else "createRegularTimesheet"
            )
            TimeActionResult.Failure(
                errors = TimeTrackingErrorBuilder.buildErrors(
                    this,
                    saveType = if (forClockIn) TimesheetSaveType.TIMESHEET_CLOCK_IN else TimesheetSaveType.TIMESHEET_CREATE,
                    errors = listOf(
                        result.failureReason ?: TimeTrackingError.GeneralError("Unknown error")
                    ),
                    timesheet = timesheet
                )
            )
        }
    }

    /**
     * Updates an existing entry by id with start and end times. Only timeForId and id are checked,
     * and only for null. A null start or end is therefore sent as an explicit null through
     * Optional.present, and no start/end rule is applied here as it is on create.
     */
    override suspend fun updateRegularTimesheet(timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return try {

            if (timesheet.timeForId == null) {
                WLog.info("Cannot update timesheet, worker id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingWorkerId)
            }

            if (timesheet.id == null) {
                WLog.info("Cannot update timesheet, timesheet id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.TimeSheetIdMissing)
            }

            val startTime = Clock.System.now().toEpochMilliseconds()

            // timesheet.id is smart-cast to non-null by the guard, which the update input
            // requires. Duration and date are not set in this input, so this path carries only
            // time-of-day fields.
            val response = timeTrackingClient.client().mutation(
                UpdateTimeEntryMutation(
                    input = TimeTracking_UpdateTimeEntryInput(
                        id = timesheet.id,
                        timeFor = Optional.present(
                            TimeTracking_TimeForInput(
                                id = timesheet.timeForId.toString(),
                                timeForType = Optional.present(TimeTracking_TimeForType.EMPLOYEE)
                            )
                        ),
                        startTime = Optional.present(timesheet.start?.toTimeStamp()),
                        endTime = Optional.present(timesheet.end?.toTimeStamp()),
                        timeZone = Optional.present(TimeZone.currentSystemDefault().id),
                        timeAgainst = Optional.present(
                            TimeTracking_TrackTimeAgainstInput(
                                customerId = Optional.present(timesheet.timeAgainstCustomerId)
                            )
                        ),
                        notes = Optional.presentIfNotNull(timesheet.notes),
                    )
                )
            ).execute()

            logApolloResponse(response, "UpdateTimeEntryMutation")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "update_regular_timesheet",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.toTimeActionResult()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (ex: Exception) {
            // Both update paths use the TIMESHEET_EDIT save type. Only the operation name passed
            // to processException tells a regular edit from a duration edit.
            val result = processException(ex, "updateRegularTimesheet")
            TimeActionResult.Failure(
                errors = TimeTrackingErrorBuilder.buildErrors(
                    this,
                    saveType = TimesheetSaveType.TIMESHEET_EDIT,
                    errors = listOf(
                        result.failureReason ?: TimeTrackingError.GeneralError("Unknown error")
                    ),
                    timesheet = timesheet
                )
            )
        }
    }

    /**
     * Updates an existing entry by id with a duration and a date. Only timeForId and id are
     * checked, so a null duration or date is sent as an explicit null value.
     * createDurationTimesheet, by contrast, rejects both before any request.
     */
    override suspend fun updateDurationTimesheet(timesheet: Timesheet): TimeActionResult<List<Timesheet>> {
        return try {

            if (timesheet.timeForId == null) {
                WLog.info("Cannot create timesheet, worker id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.MissingWorkerId)
            }

            if (timesheet.id == null) {
                WLog.info("Cannot create timesheet, worker id is null")
                return TimeActionResult.Failure.fromError(TimeTrackingError.TimeSheetIdMissing)
            }

            val startTime = Clock.System.now().toEpochMilliseconds()

            // Notes go out as an empty string when null, as in createDurationTimesheet. Start and
            // end times are not part of this input.
            val response = timeTrackingClient.client().mutation(
                UpdateTimeEntryMutation(
                    input = TimeTracking_UpdateTimeEntryInput(
                        id = timesheet.id,
                        timeFor = Optional.present(
                            TimeTracking_TimeForInput(
                                id = timesheet.timeForId.toString(),
                                timeForType = Optional.present(TimeTracking_TimeForType.EMPLOYEE)
                            )
                        ),
                        duration = Optional.present(timesheet.durationInSeconds),
                        date = Optional.present(timesheet.date),
                        timeZone = Optional.present(TimeZone.currentSystemDefault().id),
                        timeAgainst = Optional.present(
                            TimeTracking_TrackTimeAgainstInput(
                                customerId = Optional.present(timesheet.timeAgainstCustomerId)
                            )
                        ),
                        notes = Optional.present(timesheet.notes.orEmpty()),
                    )
                )
            ).execute()

            logApolloResponse(response, "UpdateTimeEntryMutation")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "update_duration_timesheet",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.toTimeActionResult()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (ex: Exception) {
            val result = processException(ex, "updateDurationTimesheet")
            TimeActionResult.Failure(
                errors = TimeTrackingErrorBuilder.buildErrors(
                    this,
                    saveType = TimesheetSaveType.TIMESHEET_EDIT,
                    errors = listOf(
                        result.failureReason ?: TimeTrackingError.GeneralError("Unknown error")
                    ),
                    timesheet = timesheet
                )
            )
        }
    }

    /**
     * This method has no try/catch, so an exception from execute or from the mapping reaches the
     * caller without passing through processException. The lambda always returns a Success, so a
     * null data payload gives a Success with null data, and the "Failed to cast response" fallback
     * is not reached.
     */
    override suspend fun getTimesheet(timesheetId: String): TimeActionResult<Timesheet> {
        val startTime = Clock.System.now().toEpochMilliseconds()

        val response = timeTrackingClient.client().query(
            GetTimesheetQuery(
                TimeTracking_TimeEntryInput(
                    id = Optional.present(timesheetId)
                )
            )
        ).execute()

        logApolloResponse(response, "GetTimesheetQuery")

        TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
            startTime = startTime,
            eventName = "get_timesheet_by_id",
            success = response.hasErrors().not()
        )

        return handleResponse(response) {
            TimeActionResult.Success(data = response.data?.toTimesheet())
        } ?: TimeActionResult.Failure(
            listOf(TimeTrackingError.GeneralError("Failed to cast response"))
        )
    }

    /**
     * Follows the same pattern as getTimesheet. There is no try/catch, so thrown exceptions reach
     * the caller. The lambda always builds a Success, so a response without data yields a Success
     * whose data is null.
     */
    override suspend fun deleteTimesheet(timesheetId: String): TimeActionResult<DeletedTimesheet> {
        val startTime = Clock.System.now().toEpochMilliseconds()

        val response = timeTrackingClient.client()
            .mutation(
                DeleteTimeEntryMutation(
                    TimeTracking_DeleteTimeEntryInput(
                        id = timesheetId
                    )
                )
            )
            .execute()

        logApolloResponse(response, "DeleteTimeEntryMutation")

        TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
            startTime = startTime,
            eventName = "delete_timesheet",
            success = response.hasErrors().not()
        )

        return handleResponse(response) {
            TimeActionResult.Success(response.data?.toDeletedTimesheet())
        } ?: TimeActionResult.Failure(
            listOf(TimeTrackingError.GeneralError("Failed to cast response"))
        )

    }

    /**
     * Requests per-day duration totals for the signed-in worker, taken from
     * CommonSandbox.authDelegate.QBOID rather than from a parameter. Results are ordered by date,
     * newest first, and fetched one page at a time. first caps the page at pageCount. afterCursor
     * uses presentIfNotNull, so a null cursor leaves the field out and the first page is returned.
     */
    override suspend fun getTimeWorkedByDay(
        startDate: LocalDate,
        endDate: LocalDate,
        pageCount: Int,
        afterCursor: String?
    ): TimeActionResult<List<TimeWorkedByDay>> {
        return try {
            val startTime = Clock.System.now().toEpochMilliseconds()

            val response = timeTrackingClient.client().query(
                GetTimeWorkedByDayQuery(
                    input = TimeTracking_TotalDurationByDateInput(
                        orderBy = Optional.present(
                            listOf(
                                TimeTracking_TotalDurationByDateOrderBy(
                                    orderOn = TimeTracking_TotalDurationByDateOrderOn.DATE,
                                    orderDirection = Common_SortOrder.DESC,
                                )
                            )
                        ),
                        totalDurationFilter = Optional.present(
                            TimeTracking_TotalDurationByDateFilter(
                                timeForEntityId = Optional.present(CommonSandbox.authDelegate.QBOID),
                                dateRange = Optional.present(
                                    TimeTracking_DatePeriod(
                                        beginDate = startDate.toYearMonthDay(),
                                        endDate = endDate.toYearMonthDay()
                                    )
                                )
                            )
                        )
                    ),
                    first = Optional.present(pageCount),
                    afterCursor = Optional.presentIfNotNull(afterCursor)
                )
            ).execute()

            logApolloResponse(response, "GetTimeWorkedByDayQuery")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "get_time_worked_by_day",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.timeTrackingTotalDurationByDate?.toSuccessResponseWithTimeWorkedByDayList()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (e: Exception) {
            // The result of processException is not used here. The Failure is built from the
            // original exception, unlike the mutations, which build it from the classified reason.
            processException(e, "getTimeWorkedByDay")
            TimeActionResult.Failure.fromException(e)
        }
    }

    /**
     * Looks for an open entry (isOpen=true) belonging to the current worker, newest first. It
     * searches a date window built around today's date in the device time zone.
     */
    override suspend fun getActiveTimesheet(): TimeActionResult<Timesheet> {
        // For a local date D, onOrAfter is D minus 7 days and onOrBefore is D plus 2 days, which
        // is ten calendar days counting both ends. An open entry dated outside that span does not
        // match the filter.
        val localDate = Clock.System
            .now()
            .toLocalDateTime(TimeZone.currentSystemDefault()).date

        val startTime = Clock.System.now().toEpochMilliseconds()

        return try {
            val response = timeTrackingClient.client().query(
                GetActiveTimesheetQuery(
                    TimeTracking_TimeEntriesInput(
                        orderBy = Optional.present(
                            listOf(
                                TimeTracking_TimeEntryOrderBy(
                                    orderOn = TimeTracking_TimeEntryOrderOn.DATE,
                                    orderDirection = Common_SortOrder.DESC,
                                )
                            )
                        ),
                        timeEntryFilter = Optional.present(
                            TimeTracking_TimeEntryFilter(
                                timeForEntityId = Optional.present(
                                    TimeTracking_V3IDFilter(
                                        equals = Optional.present(CommonSandbox.authDelegate.QBOID),
                                    )
                                ),
                                date = Optional.present(
                                    TimeTracking_V3DateFilter(
                                        onOrAfter = Optional.present(
                                            localDate.minus(7, DateTimeUnit.DAY)
                                                .toYearMonthDay()
                                        ),
                                        onOrBefore = Optional.present(
                                            localDate.plus(2, DateTimeUnit.DAY).toYearMonthDay()
                                        )
                                    )
                                ),
                                isOpen = Optional.present(true)
                            )
                        )
                    )
                )
            ).execute()

            logApolloResponse(response, "GetActiveTimesheetQuery")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "get_active_timesheet",
                success = response.hasErrors().not()
            )

            // toTimesheet picks the entry from the query data. A null data payload still gives a
            // Success with null data rather than the fallback Failure.
            handleResponse(response) {
                TimeActionResult.Success(data = response.data?.toTimesheet())
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (e: Exception) {
            processException(e, "getActiveTimesheet")
            TimeActionResult.Failure.fromException(e)
        }
    }

    /**
     * Asks for customers ordered by LAST_USED for the current worker, capped at three by first=3.
     * No cursor is passed, so only that first page of at most three is ever read.
     */
    override suspend fun getRecentCustomers(): TimeActionResult<List<CustomerListItem>> {
        WLog.info("Getting top 3 recent customers that are active")
        val startTime = Clock.System.now().toEpochMilliseconds()

        return try {
            val response = timeTrackingClient.client().query(
                TimeTrackingTimeAgainstQuery(
                    input = TimeTracking_TimeAgainstInput(
                        orderOn = TimeTracking_TimeAgainstOrderOn.LAST_USED,
                        timeForEntityId = Optional.present(CommonSandbox.authDelegate.QBOID),
                    ),
                    first = Optional.present(3)
                )
            ).execute()

            logApolloResponse(response, "TimeTrackingTimeAgainstQuery")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "get_recent_customers",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.toSuccessResponseWithRecentCustomers()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (e: Exception) {
            processException(e, "getRecentCustomers")
            TimeActionResult.Failure.fromException(e)
        }
    }

    /**
     * Fetches one page of entries whose date equals the given day for the current worker, newest
     * first. isOpen is not set, so open and closed entries both match, unlike in
     * getActiveTimesheet.
     */
    override suspend fun getTimesheetsForDate(
        date: LocalDate,
        pageCount: Int,
        afterCursor: String?
    ): TimeActionResult<List<Timesheet>> {
        WLog.info("Getting timesheets for date ${date.toYearMonthDay()}}")

        val startTime = Clock.System.now().toEpochMilliseconds()
        return try {
            val response = timeTrackingClient.client().query(
                GetTimesheetsQuery(
                    input = TimeTracking_TimeEntriesInput(
                        orderBy = Optional.present(
                            listOf(
                                TimeTracking_TimeEntryOrderBy(
                                    orderOn = TimeTracking_TimeEntryOrderOn.DATE,
                                    orderDirection = Common_SortOrder.DESC
                                )
                            )
                        ),
                        timeEntryFilter = Optional.present(
                            TimeTracking_TimeEntryFilter(
                                timeForEntityId = Optional.present(
                                    TimeTracking_V3IDFilter(
                                        equals = Optional.present(CommonSandbox.authDelegate.QBOID),
                                    )
                                ),
                                date = Optional.present(
                                    TimeTracking_V3DateFilter(
                                        equals = Optional.present(
                                            date.toYearMonthDay()
                                        )
                                    )
                                )
                            )
                        )
                    ),
                    first = Optional.present(pageCount),
                    afterCursor = Optional.presentIfNotNull(afterCursor)
                )
            ).execute()

            logApolloResponse(response, "GetTimesheetsQuery")

            TimeAnalyticsHelper.trackNetworkLoadingTimeAndStatus(
                startTime = startTime,
                eventName = "get_timesheet_for_date",
                success = response.hasErrors().not()
            )

            handleResponse(response) {
                response.data?.toSuccessResponseWithTimesheets()
            } ?: TimeActionResult.Failure(
                listOf(TimeTrackingError.GeneralError("Failed to cast response"))
            )
        } catch (e: Exception) {
            processException(e, "getTimesheetsForDate")
            TimeActionResult.Failure.fromException(e)
        }
    }

    /**
     * Turns a thrown exception into a TimeTrackingError, logs it and creates ErrorStatesTracking
     * events. The cases are tested in order: cancellation, no internet, ApolloHttpException, then
     * anything else. An ApolloHttpException that also passes isNoInternetException is therefore
     * reported as NoNetwork. The returned flag is true for HTTP and unknown exceptions and false
     * for no internet; a cancellation never returns, because it is rethrown.
     */
    private fun processException(
        e: Exception,
        operationName: String
    ): TimeTrackingApiExceptionResult {
        // errorPayload feeds the error log's extra properties, and analyticsPayload feeds the
        // tracking events. Status codes, stack traces and causes are written only into
        // errorPayload.
        val errorPayload = mutableMapOf<String, String>()
        var failureReason: TimeTrackingError

        val analyticsPayload = mutableMapOf<String, String>()
        analyticsPayload["operation_name"] = operationName
        val trackExceptionAnalytics = when {

            // catch (Exception) blocks also catch coroutine cancellation, because on the JVM it is
            // this same CancellationException type. It is reported with its own
            // "cancellation_exception" error_type and logged at info level, not as an error, then
            // rethrown so the coroutine still cancels.
            e is CancellationException -> {
                WLog.info("Cancellation exception during API call for operation: $operationName")

                failureReason = TimeTrackingError.GeneralError("cancellation exception")
                analyticsPayload["error_type"] = "cancellation_exception"

                ErrorStatesTracking.ApiFailedEvent(
                    analyticsPayload
                )
                throw e
            }

            // The no-internet path adds no error_type key, so its payload holds only
            // operation_name. It creates a NoConnectionEvent instead of an ApiFailedEvent.
            e.isNoInternetException() -> {
                WLog.error("No internet during API call for operation: $operationName")
                failureReason = TimeTrackingError.NoNetwork
                ErrorStatesTracking.NoConnectionEvent(
                    analyticsPayload
                )
                false
            }

            // The HTTP status code, such as 500, is logged under statusCode. The returned reason
            // stays the generic "apollo http exception", so callers cannot tell status codes apart
            // from it.
            e is ApolloHttpException -> {
                WLog.error("Apollo HTTP exception during API call for operation: $operationName, error: ${e.statusCode}")
                errorPayload["statusCode"] = e.statusCode.toString()
                failureReason = TimeTrackingError.GeneralError("apollo http exception")
                analyticsPayload["error_type"] = "apollo_exception"
                ErrorStatesTracking.ApiFailedEvent(
                    analyticsPayload
                )
                true
            }

            else -> {
                failureReason = TimeTrackingError.GeneralError("unknown error")
                // Anonymous classes have no simple name, so the type falls back to
                // UnknownException. The full stack trace and the getCauses result, joined with "
                // ---- ", are logged as well.
                errorPayload["exceptionType"] = e::class.simpleName ?: "UnknownException"
                errorPayload["stackTrace"] = e.stackTraceToString()
                errorPayload["exceptionCauses"] = e.getCauses().joinToString(" ---- ")
                analyticsPayload["error_type"] = "unknown_exception"
                ErrorStatesTracking.ApiFailedEvent(
                    analyticsPayload
                )
                true
            }
        }

        // Runs after every non-cancellation branch. Each error log therefore carries the exception
        // message, or N/A when there is none, together with the failure reason's message.
        errorPayload["errorMessage"] = e.message ?: "N/A"
        errorPayload["failureReason"] = failureReason.message
        WLog.error("Exception requesting data for $operationName with errorMessage: ${e.message}", additionalProps = errorPayload)

        return TimeTrackingApiExceptionResult(
            trackNetworkAnalytic = trackExceptionAnalytics,
            failureReason = failureReason
        )
    }

    /**
     * Passed back to the mutation catch blocks, which read only failureReason. The field is
     * nullable in type, although every returning branch of processException sets it.
     */
    private data class TimeTrackingApiExceptionResult(
        val trackNetworkAnalytic: Boolean,
        val failureReason: TimeTrackingError?
    )
}
