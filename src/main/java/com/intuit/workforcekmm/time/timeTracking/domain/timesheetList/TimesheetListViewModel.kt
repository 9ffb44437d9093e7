/*
 * Loads a list of days with logged time for a chosen date range, plus each day's individual
 * timesheets, and publishes all of it through one immutable state flow. Callers send
 * TimesheetListEvent values to onEvent, which runs them one at a time under a mutex and turns
 * thrown exceptions into a state error. Selecting a period sets the start and end dates and
 * reloads the day headers from the first page. Paging reuses the stored cursor and merges new
 * headers into the existing ones. Expanding a day fetches its timesheets and converts them with
 * sortTimesheetsToListItems. Deleting marks an item as deleting, then as deleted or restored,
 * depending on the server response.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import com.intuit.workforcekmm.core.authz.AuthZAuthorizationAction
import com.intuit.workforcekmm.core.authz.AuthZIRN
import com.intuit.workforcekmm.core.authz.isAuthorized
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.toWeekDayMonthYearString
import com.intuit.workforcekmm.time.common.KMMTimeWorkflows
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.common.getHoursMinutesStringFromDuration
import com.intuit.workforcekmm.time.common.toHourMinuteFormat
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingGraphQLClient
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingRemoteDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.DeleteTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetActiveTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimeWorkedByDayUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimesheetsForDateUseCase
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimeSheetDecisionMaker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import kotlin.time.ExperimentalTime

/**
 * The data source defaults to the remote GraphQL one. Every use case in this class receives it, so
 * passing another ITimeTrackingDataSource changes where each fetch and delete goes.
 */
class TimesheetListViewModel (val dataSource: ITimeTrackingDataSource =
                                        TimeTrackingRemoteDataSource(TimeTrackingGraphQLClient())) {

    /**
     * Recorded before the mutex is taken, so retryLastEvent replays the most recently received
     * event even while an earlier one is still running.
     */
    private var lastEvent: TimesheetListEvent? = null

    /**
     * Every change goes through update with copy, so each emission replaces the whole state object
     * rather than mutating fields in place.
     */
    private val _state = MutableStateFlow(
        TimesheetListState()
    )

    /**
     * startDate and endDate are the range handed to GetTimeWorkedByDayUseCase. Each period
     * selection overwrites both, except Custom through selectPeriod, which keeps whatever is
     * already stored.
     */
    private var startDate: LocalDate = LocalDate(2025, 1, 1)
    private var endDate: LocalDate = kotlinx.datetime.Clock.System.now()
        .toLocalDateTime(TimeZone.currentSystemDefault()).date
    /**
     * Paging cursor for the day-header query. Null means the first page, and it is reset whenever
     * a non-paging load begins.
     */
    private var endCursor: String? = null

    /**
     * Read-only view of the state for observers; only this class writes through _state.
     */
    val state: StateFlow<TimesheetListState> = _state.asStateFlow()

    /**
     * True from a period selection until the next header load finishes. Only that first load
     * starts and ends the list-tab and filter workflows; later paging loads skip them.
     */
    private var enableTimesheetListTabWorkflow = true

    /**
     * Serialises event handling so two loads never interleave their state updates or cursor
     * changes. Kotlin's Mutex is not reentrant, so handlers call each other directly rather than
     * through onEvent.
     */
    private val eventMutex = Mutex()

    init {
        // The scope is created here and not kept, so the initial load runs in the background
        // independent of whoever built the view model.
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            // Taking the event lock means an event sent during the first load waits for it. An
            // event that reaches the lock first runs before it.
            eventMutex.withLock {
                selectPeriod(TimePeriod.ThisMonth)
            }

            // Set only after the initial load has finished, outside the lock. isEditable keeps its
            // default value until then.
            _state.update {
                it.copy(
                    isEditable = AuthZIRN.TIME_ENTRY.isAuthorized(AuthZAuthorizationAction.UPDATE)
                )
            }
        }
    }

    suspend fun onEvent(event: TimesheetListEvent) {
        WLog.info("starting onEvent: $event")
        lastEvent = event
        // Everything, including the nested loadTimesheets calls made by the period handlers, runs
        // inside this single lock hold.
        eventMutex.withLock {
        try {
            when (event) {
                is TimesheetListEvent.LoadTimesheetListDays -> loadTimesheets(event.loadMore)
                is TimesheetListEvent.LoadTimesheetDayItems -> loadTimesheetDayItems(event.day, event.loadMore)
                is TimesheetListEvent.SelectPeriod -> selectPeriod(event.period)
                is TimesheetListEvent.SelectCustomPeriod -> selectCustomPeriod(event.start, event.end)
                is TimesheetListEvent.DeleteTimesheet -> deleteTimesheet(event.timesheetId)
                is TimesheetListEvent.TrackEvent -> trackEvent(event.event)
            }
        } catch (e: Exception) {
            // Any exception a handler lets escape ends up here, for example an unparseable custom
            // date. Only error is replaced, so loading flags set before the throw keep their
            // values.
            WLog.info(e.message)

            _state.update {
                it.copy(
                    error = TimeActionResult.Failure.fromException(e)
                )
            }
        }
        }
        WLog.info("finished onEvent: $event")
    }

    /**
     * Fires the analytics event immediately, still under the event lock like every other handler.
     */
    private fun trackEvent(analyticEvent: AnalyticTrackingEvent) {
        WLog.info("Tracking event: $analyticEvent")
        analyticEvent.track()
    }

    /**
     * Does nothing if no event has been received yet. Otherwise it goes back through onEvent, so
     * the retry queues behind the lock and gets the same error handling.
     */
    suspend fun retryLastEvent() {
        lastEvent?.let {
            WLog.info("Retrying event: $it")
            onEvent(it)
        }
    }

    private suspend fun selectCustomPeriod(start: String, end: String) {
        // Re-arms the workflow flag so the load below starts and ends the list-tab workflow.
        enableTimesheetListTabWorkflow = true
        KMMTimeWorkflows.startFilterTimesheetsWorkflow("Custom")

        // Instant.parse expects ISO-8601 instants with an offset. Each one is converted to a
        // calendar date in the device zone, so an instant near midnight UTC can land on the
        // neighbouring day.
        startDate = Instant.parse(start).toLocalDateTime(TimeZone.currentSystemDefault()).date
        endDate = Instant.parse(end).toLocalDateTime(TimeZone.currentSystemDefault()).date
        _state.update {
            it.copy(
                selectedPeriod = TimePeriod.Custom, selectedPeriodTitle = TimePeriod.Custom.title()
            )
        }
        // Always a fresh load, which clears the headers and the cursor before fetching.
        loadTimesheets()
    }

    private suspend fun selectPeriod(period: TimePeriod) {
        enableTimesheetListTabWorkflow = true
        KMMTimeWorkflows.startFilterTimesheetsWorkflow(period.name)

        // Every range ends today except Today, which ends tomorrow. For example, on day 17 of
        // month 5, PayPeriod starts on day 3 and ThisMonth starts on day 1 of month 5.
        when (period) {
            TimePeriod.Today -> {
                startDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                    .plus(1, DateTimeUnit.DAY)
            }

            // A fixed fourteen days back from today, computed from the clock alone.
            TimePeriod.PayPeriod -> {
                startDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                    .minus(2, DateTimeUnit.WEEK)
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            }

            TimePeriod.ThisMonth -> {
                val currentDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
                startDate = LocalDate(currentDate.year, currentDate.month, 1)
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            }

            // Starts on day 1 of the month three months back. On day 17 of month 5 the start is
            // day 1 of month 2, so the range covers somewhat more than three months.
            TimePeriod.ThreeMonths -> {
                val previousDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                    .minus(3, DateTimeUnit.MONTH)
                startDate = LocalDate(previousDate.year, previousDate.month, 1)
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            }

            // Same rule over six months: from day 17 of month 5 it starts on day 1 of month 11 of
            // the previous year.
            TimePeriod.SixMonths -> {
                val previousDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                    .minus(6, DateTimeUnit.MONTH)
                startDate = LocalDate(previousDate.year, previousDate.month, 1)
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            }

            TimePeriod.YearToDate -> {
                val thisYear = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
                startDate = LocalDate(thisYear.year, 1, 1)
                endDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            }

            TimePeriod.Custom -> {} // Custom dates are set by selectCustomPeriod.
        }
        // Period and title are published before the load, so observers see the selection while the
        // headers are fetched.
        _state.update {
            it.copy(
                selectedPeriod = period, selectedPeriodTitle = period.title()
            )
        }
        loadTimesheets()
    }

    /**
     * load timesheets for a range of days
     */
    private suspend fun loadTimesheets(
        loadMore: Boolean = false
    ) {
        // Only the first load after a period selection starts the tab workflow.
        if (enableTimesheetListTabWorkflow) {
            KMMTimeWorkflows.startTimesheetListTabWorkflow()
        }

        // A fresh load shows the main spinner, and a paging load shows only the load-more
        // indicator.
        _state.update {
            it.copy(
                isLoading = !loadMore,
                isLoadingMore = loadMore
            )
        }

        // A fresh load drops the cursor and the previous headers, so the merge below starts from
        // an empty list.
        if (!loadMore) {
            endCursor = null
            _state.update {
                it.copy(
                    timesheetListHeaders = emptyList(),
                )
            }
        }

        try {
            val timeSheetsWorkedByDayResponse = GetTimeWorkedByDayUseCase()
                .invoke(dataSource, startDate, endDate, endCursor = endCursor)

            // Workflow failures are reported only for the first load after a selection, using the
            // first error's message. The end calls at the bottom still run afterwards.
            if (timeSheetsWorkedByDayResponse.errors != null && enableTimesheetListTabWorkflow) {
                KMMTimeWorkflows.failTimesheetListTabWorkflow(timeSheetsWorkedByDayResponse.errors[0].message)
                KMMTimeWorkflows.failFilterTimesheetsWorkflow(timeSheetsWorkedByDayResponse.errors[0].message)
            }

            // If mapping throws, no new headers are added, but the cursor below still advances
            // past this page.
            val mappedDays = try {
                timeSheetsWorkedByDayResponse.data?.map {
                    TimesheetListHeader(
                        date = it.date,
                        title = it.date.toWeekDayMonthYearString(true),
                        subtitle =
                            getHoursMinutesStringFromDuration(it.durationInSeconds)
                    )
                } ?: emptyList()
            } catch (e: Exception) {
                WLog.info("Exception building timesheet list headers from time worked by day result "  + e.message)
                emptyList()
            }

            // Stored even when null. Together with hasMore false, that marks the last page.
            endCursor = timeSheetsWorkedByDayResponse.endCursor
            // The active timesheet is refetched on every page. A failure leaves it null instead of
            // failing the list.
            val activeTimesheetState = try {
                getActiveTimesheetState()
            } catch (e: Exception) {
                WLog.error("Exception getting active timesheet state", e)
                null
            }
            // The merge keeps the first header per date, so existing headers with expanded items
            // survive a repeated date. For example, existing days 5 and 4 plus page days 4 and 3
            // give 5, 4, 3, newest first. Error becomes null when the response has none, and a
            // null hasMore counts as false.
            _state.update { currentState ->
                currentState.copy(
                    isLoading = false,
                    timesheetListHeaders = (currentState.timesheetListHeaders + mappedDays)
                        .distinctBy { it.date }
                        .sortedByDescending { day -> day.date },
                    activeTimesheetState = activeTimesheetState,
                    error = timeSheetsWorkedByDayResponse.errors?.let {
                        TimeActionResult.Failure(
                            it
                        )
                    },
                    hasMore = timeSheetsWorkedByDayResponse.hasMore == true,
                    isLoadingMore = false
                )
            }
        } catch (e: Exception) {
            // Both spinners are cleared here as well, so a failed page does not leave either
            // indicator showing.
            WLog.info("Exception getting timesheet list headers "  + e.message)
            _state.update {
                it.copy(
                    isLoading = false,
                    isLoadingMore = false,
                    error = TimeActionResult.Failure.fromException(e)
                )
            }
        }

        // Ends both workflows and disarms the flag, so paging loads that follow do not restart
        // them.
        if (enableTimesheetListTabWorkflow) {
            KMMTimeWorkflows.endTimesheetListTabWorkflow()
            KMMTimeWorkflows.endFilterTimesheetsWorkflow()
            enableTimesheetListTabWorkflow = false
        }
    }

    /**
     * Returns null on response errors, on an exception, or when no active timesheet comes back. A
     * missing id becomes an empty string.
     */
    private suspend fun getActiveTimesheetState(): ActiveTimesheetState? {
        WLog.info("Loading active timesheet")
        try {
            val response = GetActiveTimesheetUseCase().invoke(dataSource)
            if (response.errors != null) {
                WLog.error("Failed to load active timesheet: ${response.errors}")
                return null
            }
            return response.data?.let {
                ActiveTimesheetState(
                    timesheetId = it.id ?: "",
                    isClockedIn = it.isOpen,
                    startTime = it.start
                )
            }
        } catch (e: Exception) {
            WLog.error("Exception in getActiveTimesheetState", e)
            return null
        }
    }

    private suspend fun loadTimesheetDayItems(
        selectedDay: TimesheetListHeader, loadMore: Boolean = false
    ) {
        // Only a day not yet loaded gets loading flags. A fresh request clears that day's stored
        // cursor, while paging keeps it.
        _state.update { currentState ->
            currentState.copy(
                timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                    if (day.date == selectedDay.date && !day.timesheetsLoaded) {
                        day.copy(
                            isLoading = !loadMore,
                            isLoadingMore = loadMore,
                            endCursor = if (loadMore) day.endCursor else null,
                        )
                    } else {
                        day
                    }
                }
            )
        }

        // fetch the timesheets for the selected day
        val timesheetsForDayResponse = GetTimesheetsForDateUseCase().invoke(
            dataSource,
            selectedDay.date,
            afterCursor = selectedDay.endCursor
        )
        // The fetch above reads the cursor from the header passed in the event, not from state. It
        // sits outside this try, so its exceptions reach onEvent's handler rather than the cleanup
        // below.
        try {
            val timesheets = timesheetsForDayResponse.data ?: emptyList()

            val timesheetItems: MutableList<TimesheetListItem> = mutableListOf()
            // Appends into timesheetItems in place; the list starts empty just above.
            sortTimesheetsToListItems(timesheets, timesheetItems)
            WLog.info("Timesheet items: $timesheetItems")
            _state.update { currentState ->
                currentState.copy(
                    timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                        if (day.date == selectedDay.date) {
                            // New items go after existing ones, and a duplicate id keeps the
                            // earlier copy, so a repeated page does not double any entries.
                            day.copy(
                                isLoading = false,
                                timesheetsLoaded = true,
                                timesheetItems = (day.timesheetItems.orEmpty() + timesheetItems)
                                    .distinctBy { item -> item.id },
                                hasMore = timesheetsForDayResponse.hasMore == true,
                                isLoadingMore = false,
                                endCursor = timesheetsForDayResponse.endCursor
                            )
                        } else {
                            day
                        }
                    },
                )
            }
        } catch (e: Exception) {
            WLog.info("Exception creating timesheet list: "  + e.message)
            _state.update { currentState ->
                currentState.copy(
                    timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                        if (day.date == selectedDay.date) {
                            // Only the spinners are cleared; items already loaded for the day stay
                            // as they were.
                            day.copy(isLoading = false, isLoadingMore = false)
                        } else {
                            day
                        }
                    },
                )
            }
        }
    }

    /**
     * Flags the item by id: isDeleting during the call, then didDelete on success, or isDeleting
     * cleared plus an error on failure. The item itself is never removed from the list here.
     */
    private suspend fun deleteTimesheet(timesheetId: String) {
        KMMTimeWorkflows.startDeleteTimesheetWorkflow()

        // set deleting flag
        // Find the day that contains the timesheet
        val selectedDay = _state.value.timesheetListHeaders.find { day ->
            day.timesheetItems?.any { it.id == timesheetId } == true
        }
        // If no loaded day holds the id, selectedDay is null and no date matches, so nothing is
        // flagged, yet the delete request below is still sent.
        _state.update { currentState ->
            currentState.copy(
                timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                    // Update the specific time sheet in the selected day
                    day.copy(
                        timesheetItems = day.timesheetItems.map { item ->
                            if (item.id == timesheetId) {
                                item.copy(isDeleting = true)
                            } else {
                                item // Return other items unchanged
                            }
                        }
                    ).takeIf { it.date == selectedDay?.date } ?: day // Only update the selected day
                }
            )
        }

        // Not wrapped in a try here, so an exception from the call propagates to onEvent's
        // handler.
        val response = DeleteTimesheetUseCase().invoke(dataSource, timesheetId)

        // Success is decided solely by the errors list being null.
        if (response.errors == null) {
            WLog.info("Deleted timesheet: $timesheetId, result: $response")

            KMMTimeWorkflows.endDeleteTimesheetWorkflow()

            // set deleted flag
            _state.update { currentState ->
                currentState.copy(
                    timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                        // Update the specific time sheet in the selected day
                        day.copy(
                            timesheetItems = day.timesheetItems.map { item ->
                                if (item.id == timesheetId) {
                                    item.copy(isDeleting = false, didDelete = true)
                                } else {
                                    item // Return other items unchanged
                                }
                            }
                        ).takeIf { it.date == selectedDay?.date } ?: day // Only update the selected day
                    }
                )
            }
        } else {
            WLog.error( "Failed to delete timesheet: ${response.errors}, timesheetId: $timesheetId")

            // Reports the first error's message to the delete workflow before the flag is cleared.
            KMMTimeWorkflows.failDeleteTimesheetWorkflow(response.errors[0].message)

            // clear deleting flag
            _state.update { currentState ->
                currentState.copy(
                    timesheetListHeaders = currentState.timesheetListHeaders.map { day ->
                        // Update the specific time sheet in the selected day
                        day.copy(
                            timesheetItems = day.timesheetItems.map { item ->
                                if (item.id == timesheetId) {
                                    item.copy(isDeleting = false)
                                } else {
                                    item // Return other items unchanged
                                }
                            }
                        ).takeIf { it.date == selectedDay?.date } ?: day // Only update the selected day
                    },
                    error = TimeActionResult.Failure(response.errors)
                )
            }
        }
    }

    companion object {
        /**
         * Builds a new instance on every call, each starting its own initial load. Nothing is
         * cached.
         */
        fun getInstance(): TimesheetListViewModel {
            return TimesheetListViewModel()
        }

        /**
         * Appends to the caller's list without clearing it. Clock entries come first, newest start
         * first with null starts last. Duration entries follow in input order. Entries without an
         * id are skipped. With callCanEdit false every item is non-editable, and
         * TimeSheetDecisionMaker is not consulted.
         */
        @OptIn(ExperimentalTime::class)
        suspend fun sortTimesheetsToListItems(
            timesheets: List<Timesheet>,
            timesheetItems: MutableList<TimesheetListItem>,
            callCanEdit: Boolean = true
        ) {
            timesheets
                .filter { !it.isDuration }
                .sortedByDescending { it.start?.toInstant() }
                .forEach {
                    val id = it.id
                    if (id != null) {
                        // An entry with no end time gets a title of the start followed by " - "
                        // and nothing after, and a missing duration shows as zero.
                        timesheetItems.add(
                            TimesheetListItem(
                                id = id,
                                subtitle = getHoursMinutesStringFromDuration(it.durationInSeconds ?: 0),
                                title = "${it.start?.toHourMinuteFormat()} - ${it.end?.toHourMinuteFormat() ?: ""}",
                                isActive = it.isOpen,
                                approvalStatus = it.approvalStatus,
                                isEditable = if (callCanEdit) TimeSheetDecisionMaker.canEdit(it) else false,
                                customerName = it.timeAgainstCustomerName
                            )
                        )
                    }
                }

            // Duration entries have no clock times, so their title is the fixed "--", and their
            // canEdit check runs the same way as for clock entries.
            timesheets
                .filter { it.isDuration }
                .forEach {
                    val id = it.id
                    if (id != null) {
                        timesheetItems.add(
                            TimesheetListItem(
                                id = id,
                                subtitle = getHoursMinutesStringFromDuration(it.durationInSeconds ?: 0),
                                title = "--",
                                isActive = it.isOpen,
                                approvalStatus = it.approvalStatus,
                                isEditable = if (callCanEdit) TimeSheetDecisionMaker.canEdit(it) else false,
                                customerName = it.timeAgainstCustomerName
                            )
                        )
                    }
                }
        }
    }
}
