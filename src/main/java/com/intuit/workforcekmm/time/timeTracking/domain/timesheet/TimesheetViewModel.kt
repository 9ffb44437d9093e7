/*
 * Drives one timesheet screen. It holds the screen's TimesheetState and a separate timer-text
 * state as StateFlows, and turns each TimesheetEvent sent to onEvent into state changes and
 * backend calls. The mode fixed at construction picks the path. CreateTimesheet prepares a new
 * entry and saves it with a create call, and ExistingTimesheet loads one timesheet by id and
 * updates it. ActiveTimesheet loads the open Time Clock entry, clocks in and out, switches
 * customers and saves start-time, notes and customer changes at once when it has an id. A
 * LoadTimesheet event should come first, since it sets customer visibility and the timesheet id
 * that saves read. Two Timers share the state: one refreshes the elapsed-time text while clocked
 * in, and the other keeps a not-yet-clocked-in start time at the current time.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

import com.intuit.workforcekmm.core.PlatformType
import com.intuit.workforcekmm.core.getPlatform
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.time.attachments.domain.viewmodels.AttachmentEvent
import com.intuit.workforcekmm.time.attachments.domain.viewmodels.AttachmentViewModel
import com.intuit.workforcekmm.time.common.AnalyticTrackingEvent
import com.intuit.workforcekmm.time.common.KMMTimeWorkflows
import com.intuit.workforcekmm.time.common.KMPDateTime
import com.intuit.workforcekmm.time.common.MINUTES_IN_HOUR
import com.intuit.workforcekmm.time.common.SECONDS_IN_MINUTE
import com.intuit.workforcekmm.time.common.Timer
import com.intuit.workforcekmm.time.common.getHoursMinutesStringFromDuration
import com.intuit.workforcekmm.time.common.getHoursMinutesStringFromStartEndTimes
import com.intuit.workforcekmm.time.common.getMinutesSecondsStringFromStartEndTimes
import com.intuit.workforcekmm.time.common.subtractHours
import com.intuit.workforcekmm.time.common.toHourMinuteFormat
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.common.toKMPDateTime
import com.intuit.workforcekmm.time.common.toLocalDateTime
import com.intuit.workforcekmm.time.common.toMonthDay
import com.intuit.workforcekmm.time.common.toYearMonthDay
import com.intuit.workforcekmm.time.customer.domain.usecases.GetCustomerListUseCase
import com.intuit.workforcekmm.time.customer.domain.usecases.GetRecentCustomersUseCase
import com.intuit.workforcekmm.time.res.format
import com.intuit.workforcekmm.time.settings.ClassicSettingsDelegate
import com.intuit.workforcekmm.time.settings.ClassicTimeSandbox
import com.intuit.workforcekmm.time.settings.RoundingDirection
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.ITimeTrackingDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingGraphQLClient
import com.intuit.workforcekmm.time.timeTracking.data.repository.TimeTrackingRemoteDataSource
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingErrorBuilder
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.ClockInOutUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.CreateTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.DeleteTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetActiveTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.GetTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.data.repository.useCases.UpdateTimesheetUseCase
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.AddTimesheetTracking
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockNotesTracking
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Any default dependency can be replaced by passing another instance. initialTimesheetId is read
 * only in ExistingTimesheet mode, where null ends the load with a TimeSheetIdMissing error.
 */
class TimesheetViewModel(
    private val initialTimesheetId: String? = null,
    private val mode: TimesheetViewModelMode,
    val dataSource: ITimeTrackingDataSource = TimeTrackingRemoteDataSource(TimeTrackingGraphQLClient()),
    private val getCustomerListUseCase: GetCustomerListUseCase = GetCustomerListUseCase(),
    private val getRecentCustomersUseCase: GetRecentCustomersUseCase = GetRecentCustomersUseCase(),
) {

    companion object {

        /**
         * No id is needed: loading fills the new entry from the current time.
         */
        fun getCreateTimesheetInstance(): TimesheetViewModel {
            return TimesheetViewModel(mode = TimesheetViewModelMode.CreateTimesheet)
        }

        /**
         * The open timesheet, if any, is fetched on load, so no id is passed.
         */
        fun getActiveTimesheetInstance(): TimesheetViewModel {
            return TimesheetViewModel(mode = TimesheetViewModelMode.ActiveTimesheet)
        }

        /**
         * This is the only factory that sets initialTimesheetId, which ExistingTimesheet loading
         * needs.
         */
        fun getExistingTimesheetInstance(timesheetId: String): TimesheetViewModel {
            return TimesheetViewModel(
                initialTimesheetId = timesheetId,
                mode = TimesheetViewModelMode.ExistingTimesheet
            )
        }
    }

    /**
     * Every event sent to onEvent is stored here before it runs, failing ones included, so
     * retryLastEvent can replay it. It is null until the first event.
     */
    private var lastEvent: TimesheetEvent? = null

    /**
     * Every change goes through update, so writes from concurrent IO coroutines do not overwrite
     * each other.
     */
    private val _state = MutableStateFlow(TimesheetState(mode = mode))
    val state = _state.asStateFlow()

    /**
     * Feeds timeClockTextState, kept apart so elapsed-time refreshes touch only the timer text and
     * not TimesheetState.
     */
    private val timeClockTextTimer = Timer()
    private val _timeClockTextState = MutableStateFlow(TimeClockTimerTextState())
    val timeClockTextState = _timeClockTextState.asStateFlow()

    /**
     * Used only while a new Active entry is not yet clocked in. It is stopped when a start time is
     * picked or a clocked-in timesheet is shown.
     */
    private val updateStartTimeTimer = Timer()

    /**
     * Guards the Time Clock tab workflow. It is cleared after the first load that returns no
     * errors, so later reloads neither start nor end that workflow; a failed load leaves it true.
     */
    private var enableWorkflowAndViewAnalyticsEvent: Boolean = true

    /**
     * Owned here so the active and existing loads can ask it to load attachments for the loaded
     * timesheet id.
     */
    val attachmentViewModel = AttachmentViewModel()

    init {
        // Only Android loads on construction; on other platforms nothing loads until a
        // LoadTimesheet event arrives. The launch uses its own scope, so the constructor does not
        // wait for the load.
        CoroutineScope(Dispatchers.IO).launch {
            if (getPlatform().type == PlatformType.ANDROID) {
                onEvent(TimesheetEvent.LoadTimesheet)
            }
        }
    }

    // Handled on IO, as loading is: a save's GraphQL call blocks its thread until the sign-in client hands over the
    // auth headers, which it does on the main thread, so sent from a screen's coroutine (main) a clock-in never returned.
    internal suspend fun onEvent(event: TimesheetEvent): Unit = withContext(Dispatchers.IO) {
        WLog.info("starting onEvent: $event")

        lastEvent = event
        // An exception from any handler becomes a Failure in state.error instead of reaching the
        // caller. State changes the handler made before throwing are kept.
        try {
            when (event) {
                is TimesheetEvent.LoadTimesheet -> loadTimesheet()
                is TimesheetEvent.SetDuration -> setDuration(event.isDuration)
                is TimesheetEvent.SetDurationInSeconds -> setDuration(event.durationInSeconds)
                is TimesheetEvent.SetDurationDate -> setDurationDate(event.date)
                is TimesheetEvent.SetStartTime -> setStartTime(event.startTime)
                is TimesheetEvent.SetEndTime -> setEndTime(event.endTime)
                is TimesheetEvent.SetNotes -> setNotes(event.notes)
                is TimesheetEvent.SetSelectedCustomer -> setCustomer(event.selectedCustomer)
                is TimesheetEvent.SaveTimesheet -> saveTimesheet(event.timesheetSaveType)
                is TimesheetEvent.ClockIn -> clockIn()
                is TimesheetEvent.ClockOut -> clockOut(event.notes,
                    false, isCancelClockIn = event.isCancelClockIn)
                is TimesheetEvent.Switch -> switch(event.customer, event.notes)
                is TimesheetEvent.DeleteTimesheet -> deleteTimesheet()
                is TimesheetEvent.SetDoNotShow -> setDoNotShow(event.ftu)
                is TimesheetEvent.TrackEvent -> trackEvent(event.event)
            }
        } catch (e: Exception) {
            WLog.info(e.message)
            _state.update {
                it.copy(
                    error = TimeActionResult.Failure.fromException(e),
                )
            }
        }
        WLog.info("finishing onEvent: $event")
    }

    /**
     * Internal callers reach this directly, so only a TrackEvent sent through onEvent is recorded
     * in lastEvent.
     */
    private fun trackEvent(analyticEvent: AnalyticTrackingEvent) {
        WLog.info("Tracking event: $analyticEvent")
        analyticEvent.track()
    }

    /**
     * Does nothing before the first event. A replayed save rebuilds its timesheet from the current
     * state, not from the state at the first attempt.
     */
    suspend fun retryLastEvent() {
        lastEvent?.let {
            WLog.info("Retrying event: $it")
            onEvent(it)
        }
    }


    /**
     * Runs in a new coroutine, so onEvent returns before loading finishes. The loadingTimesheet
     * flag, set at the start and cleared at the end, tells the screen when the load is over.
     */
    private fun loadTimesheet() {
        CoroutineScope(Dispatchers.IO).launch {
            WLog.info("Starting TimesheetViewModel in mode: $mode")
            // Customer visibility is settled before any mode branch because the customer-required
            // checks in saveTimesheet and the recent-customers fetch both read
            // customerVisibilityState.
            _state.update { it.copy(viewState = it.viewState.copy(loadingTimesheet = true)) }

            // Check for customer visibility first (applies to all modes)
            checkCustomerVisibility()

            // Load timesheet data based on mode
            when (mode) {
                TimesheetViewModelMode.ActiveTimesheet -> {
                    getActiveTimesheet()
                }
                TimesheetViewModelMode.ExistingTimesheet -> {
                    if (initialTimesheetId != null) {
                        getExistingTimesheet(initialTimesheetId)
                    } else {
                        // Without an id there is nothing to fetch, so the screen only gets an
                        // error.
                        _state.update { it.copy(error = TimeActionResult.Failure(listOf(TimeTrackingError.TimeSheetIdMissing))) }
                    }
                }
                TimesheetViewModelMode.CreateTimesheet -> {
                    // Fills the new entry from the clock and the settings, with no backend call.
                    initializeTimesheetForCreation()

                    // Track the select-to-add-timesheet engaged event
                    trackEvent(AddTimesheetTracking.SelectToAddTimesheetEngagedEvent())
                }
            }

            _state.update { it.copy(viewState = it.viewState.copy(loadingTimesheet = false)) }
        }
    }

    /**
     * Stops the minute timer first, so its next run cannot overwrite the chosen start with the
     * current time. Picking a start time leaves duration mode. The total is recomputed only when
     * an end time exists and is null otherwise. Only a start-time error is cleared.
     */
    private suspend fun setStartTime(startTime: KMPDateTime) {
        WLog.info("Setting start time: $startTime")
        stopTimerToUpdateStartTimeToCurrentTime()
        _state.update {
            it.copy(
                startTime = startTime,
                isDuration = false,
                error = if (it.error?.containsStartTimeError() == true) null else it.error,
                totalHoursString = it.endTime?.let { time ->
                    getHoursMinutesStringFromStartEndTimes(
                        startTime,
                        time
                    )
                }
            )
        }

        // If the current timesheet is a Time Clock Timesheet and has an ID, we should update the start time in the backend
        if (mode == TimesheetViewModelMode.ActiveTimesheet && state.value.timesheetId != null) {
            // Only an Active entry already on the backend is saved at once. TIMESHEET_START_TIME
            // is neither clock-in nor clock-out, so it goes through the update branch of
            // saveTimesheet.
            val map = getTimesheetCreationType()
            trackEvent(TimeClockTabTracking.SaveClockInTimeEngagedEvent(map))
            saveTimesheet(TimesheetSaveType.TIMESHEET_START_TIME)
        }
    }

    /**
     * Only a notes error is cleared. Notes are saved right away only for an Active entry with an
     * id; in other modes they wait for an explicit save.
     */
    private suspend fun setNotes(notes: String) {
        WLog.info("Setting notes: $notes")
        _state.update {
            it.copy(
                notes = notes,
                error = if (it.error?.containsNotesError() == true) null else it.error
            )
        }
        // If the current timesheet is a Time Clock Timesheet and has an ID, we should update the notes in the backend
        if (mode == TimesheetViewModelMode.ActiveTimesheet && state.value.timesheetId != null) {
            saveTimesheet(TimesheetSaveType.TIMESHEET_NOTES)
        }

        // Track to save note engaged event
        val map = getTimesheetCreationType()
        // The analytics map is the creation-type map plus isEmpty, for example
        // timesheet_creation_type=time_clock and isEmpty=true when an Active entry's notes are
        // cleared.
        if (notes.isEmpty()) {
            map["isEmpty"] = "true"
        } else {
            map["isEmpty"] = "false"
        }
        trackEvent(TimeClockNotesTracking.SaveNoteEngagedEvent(map))

    }

    /**
     * Only the flag flips. durationInSeconds and the start and end times are left as they are, so
     * switching back shows the earlier values again.
     */
    private fun setDuration(isDuration: Boolean) {
        WLog.info("Toggling duration")
        // setting this will have the view update the duration
        _state.update {
            it.copy(
                isDuration = isDuration,
            )
        }
    }

    /**
     * Choosing a duration date also switches the entry into duration mode.
     */
    private fun setDurationDate(date: String) {
        WLog.info("Setting duration date: $date")
        // setting this will have the view update the duration
        _state.update {
            it.copy(
                isDuration = true,
                durationDate = date
            )
        }
    }

    /**
     * Picked by SetDurationInSeconds. Like the date setter, it forces duration mode and never
     * saves, even for an Active entry.
     */
    private fun setDuration(durationInSeconds: Int) {
        WLog.info("Setting duration: $durationInSeconds")
        // setting this will have the view update the duration
        _state.update {
            it.copy(
                isDuration = true,
                durationInSeconds = durationInSeconds
            )
        }
    }

    /**
     * Unlike setStartTime, this never saves to the backend and leaves the minute timer running.
     * The total needs a start time and is null without one. Only an end-time error is cleared.
     */
    private fun setEndTime(endTime: KMPDateTime) {
        WLog.info("Setting end time: $endTime")
        _state.update {
            it.copy(
                endTime = endTime,
                isDuration = false,
                totalHoursString = it.startTime?.let { time ->
                    getHoursMinutesStringFromStartEndTimes(time, endTime)
                },
                error = if (it.error?.containsEndTimeError() == true) null else it.error
            )
        }
    }



    /**
     * Marks the delete as in progress, then calls the backend only when the state holds an id. On
     * success, didSave becomes TIMESHEET_DELETE and isDoneSaving is true. On failure, the errors
     * go to state.error and the workflow fails with the first error's message.
     */
    private suspend fun deleteTimesheet() {
        WLog.info("Deleting timesheet")
        KMMTimeWorkflows.startDeleteTimesheetWorkflow()

        updateViewStateForTimesheetSaveType(
            timesheetSaveType = TimesheetSaveType.TIMESHEET_DELETE,
            isStartingSave = true)

        state.value.timesheetId?.let {
            val result = DeleteTimesheetUseCase().invoke(
                dataSource = dataSource, timesheetId = it
            )

            result.errors?.let { errors ->
                KMMTimeWorkflows.failDeleteTimesheetWorkflow(errors[0].message)
                WLog.error("Failed to delete timesheet: $errors, timesheetId: $it")
            } ?: run {
                KMMTimeWorkflows.endDeleteTimesheetWorkflow()
                WLog.info("Deleted timesheet: $it, result: $result")
            }

            _state.update {
                it.copy(
                    viewState = it.viewState.copy(
                        isSaving = null,
                        didSave = if (result.errors == null) TimesheetSaveType.TIMESHEET_DELETE else null
                    ),

                    error = result.errors?.let { errors -> TimeActionResult.Failure(errors) },
                    isDoneSaving = result.errors == null
                )
            }
        }
    }

    /**
     * The one save path for all modes. The backend call is chosen by mode and timesheetSaveType
     * alone. forSwitch changes only what the view sees (TIMESHEET_SWITCH) and whether the final
     * view-state update runs.
     */
    private suspend fun saveTimesheet(timesheetSaveType: TimesheetSaveType, forSwitch : Boolean=false) {
        WLog.info("Saving timesheet")

        updateViewStateForTimesheetSaveType(
            timesheetSaveType = if(forSwitch) TimesheetSaveType.TIMESHEET_SWITCH else timesheetSaveType,
            isStartingSave = true)

        // Taken once, so the timesheet sent to the backend is the same one given to the error
        // builder, even if state changes during the call.
        val timeSheet = state.value.toTimeSheet()
        val result = when (mode) {
            TimesheetViewModelMode.CreateTimesheet -> {
                // When customers are visible, a create without a selected customer fails here with
                // CustomerRequired and makes no backend call.
                if (state.value.customerVisibilityState && state.value.selectedCustomer == null) {
                    TimeActionResult.Failure(listOf(TimeTrackingError.CustomerRequired))
                } else {
                    KMMTimeWorkflows.startAddTimesheetWorkflow()
                    // Track to save add timesheet button  engaged event
                    trackEvent(AddTimesheetTracking.SaveAddingATimesheetEngagedEvent());
                    CreateTimesheetUseCase().invoke(
                        dataSource = dataSource, timesheet = timeSheet
                    )
                }
            }
            TimesheetViewModelMode.ExistingTimesheet -> {
                UpdateTimesheetUseCase().invoke(
                    dataSource = dataSource, timesheet = timeSheet
                )
            }
            TimesheetViewModelMode.ActiveTimesheet -> when (timesheetSaveType) {
                TimesheetSaveType.TIMESHEET_CLOCK_OUT -> {
                    // A clock-out needs an end. When the state has none, the moment of the save is
                    // used.
                    val timeSheetClockOut = if (timeSheet.end != null) {
                        timeSheet
                    } else {
                        timeSheet.copy(end = Clock.System.now().toKMPDateTime())
                    }
                    ClockInOutUseCase().invoke(
                        dataSource = dataSource, forClockIn = false, timesheet = timeSheetClockOut
                    )
                }
                TimesheetSaveType.TIMESHEET_CLOCK_IN -> {
                    // Clock-in follows the same customer rule as create, so a switch with no
                    // customer fails here when customers are visible.
                    if (state.value.customerVisibilityState && state.value.selectedCustomer == null) {
                        TimeActionResult.Failure(listOf(TimeTrackingError.CustomerRequired))
                    } else {
                        ClockInOutUseCase().invoke(
                            dataSource = dataSource, forClockIn = true, timesheet = timeSheet
                        )
                    }
                }
                else -> {

                    // Start-time, notes and customer saves of an Active entry, and any other type,
                    // update the existing timesheet.
                    UpdateTimesheetUseCase().invoke(
                        dataSource = dataSource, timesheet = timeSheet
                    )
                }
            }
        }

        // Any non-null data counts as success, even an empty list. After a clock-out, more than
        // one timesheet means a midnight split, and the split list is shown instead of the survey.
        // In both cases the screen resets to a fresh unsaved entry, which clears timesheetId.
        result.data?.let {
            if (timesheetSaveType == TimesheetSaveType.TIMESHEET_CLOCK_OUT) {
                if (it.size > 1) {
                    updateStateForMidnightTimesheets(it)
                } else {
                    invokeSurvey()
                }
                KMMTimeWorkflows.endClockOutWorkflow()
                initializeTimesheetForCreation()
            } else {
                // Other saves take the first returned timesheet as current, which is how a create
                // or clock-in gets its timesheetId.
                val timesheetFromList = it.firstOrNull()
                if (timesheetFromList != null) {
                    updateStateForTimesheet(timesheetFromList)
                }
                // More than one timesheet means the entry was split at midnight
                if (it.size > 1) {
                    updateStateForMidnightTimesheets(it)
                }
            }
        } ?: run {
            // Null data means failure. The saving flags are cleared, and TimeTrackingErrorBuilder
            // turns the raw errors into screen errors using the data source, the snapshot and the
            // save type.
            _state.update {
                it.copy(
                    viewState = it.viewState.copy(isSaving = null, didSave = null),
                    error = TimeActionResult.Failure(
                        TimeTrackingErrorBuilder.buildErrors(
                            dataSource, timeSheet, timesheetSaveType, result.errors
                        )
                    )
                )
            }
            val errors = result.errors
            if (!errors.isNullOrEmpty()) {
                // Workflows are failed with the first error's message only. A failure in
                // CreateTimesheet mode also fails the add-timesheet workflow, whatever the save
                // type.
                val message = errors[0].message
                if (timesheetSaveType == TimesheetSaveType.TIMESHEET_CLOCK_IN) {
                    KMMTimeWorkflows.failClockInWorkflow(message)
                } else if (timesheetSaveType == TimesheetSaveType.TIMESHEET_CLOCK_OUT) {
                    KMMTimeWorkflows.failClockOutWorkflow(message)
                }
                if (mode == TimesheetViewModelMode.CreateTimesheet) {
                    KMMTimeWorkflows.failAddTimesheetWorkflow(message)
                }
            }
            // Returning here keeps didSave null, so the view never sees a finished save after a
            // failure.
            return
        }
        if (timesheetSaveType == TimesheetSaveType.TIMESHEET_CLOCK_IN) {
            KMMTimeWorkflows.endClockInWorkflow()
        }

        // A clock-out made for a switch leaves isSaving at TIMESHEET_SWITCH. The screen then shows
        // one switch in progress until the following clock-in save marks it done.
        if (!(timesheetSaveType == TimesheetSaveType.TIMESHEET_CLOCK_OUT && forSwitch ) ) {
            updateViewStateForTimesheetSaveType(
                timesheetSaveType = if(forSwitch) TimesheetSaveType.TIMESHEET_SWITCH else timesheetSaveType,
                isStartingSave = false)
            KMMTimeWorkflows.endAddTimesheetWorkflow()
        }
    }

    /**
     * Survey errors are only logged, so a clock-out that already succeeded does not end with an
     * error in state.
     */
    private suspend fun invokeSurvey() {
        try {
            CommonSandbox.surveyDelegate.invokeSurvey()
        } catch (e: Exception) {
            WLog.error("Failed to invoke survey: ${e.message}")
        }
    }

    /**
     * In a switch, no clock-in click is tracked and no clock-in workflow is started here.
     */
    private suspend fun clockIn(forSwitch : Boolean=false) {
        WLog.info("Clocking in:\t" + state.value.toTimeSheet())
        if(!forSwitch) {
            // Track clock in button engaged event
            trackEvent(TimeClockTabTracking.ClockInButtonEngagedEvent());
            KMMTimeWorkflows.startClockInWorkflow()
        }
        // The text timer starts before the save, but its block shows elapsed time only once
        // isClockedIn is true. updateStateForTimesheet sets that after a successful clock-in;
        // until then the text stays null.
        startTimeClockTimer()
        saveTimesheet(TimesheetSaveType.TIMESHEET_CLOCK_IN,forSwitch=forSwitch)
    }

    /**
     * isCancelClockIn only skips the click tracking; the clock-out itself is the same. Non-null
     * notes replace the state notes before saveTimesheet takes its snapshot, so they are what gets
     * saved.
     */
    private suspend fun clockOut(notes: String? = null, forSwitch : Boolean=false, isCancelClockIn: Boolean = false) {
        WLog.info("Clocking out")
        if(!forSwitch) {
            if(!isCancelClockIn){
                // Track to save clock out button engaged event
                trackEvent(TimeClockTabTracking.ClockOutButtonEngagedEvent());
            }
            KMMTimeWorkflows.startClockOutWorkflow()
        }

        notes?.let {
            _state.update {  state ->
                state.copy(notes = notes)
            }
        }

        // The timer stops and the recent customers are fetched before the save, so both happen
        // even if the clock-out then fails.
        stopTimeClockTimer()
        getRecentCustomersForChipsIfAvailable()
        saveTimesheet(TimesheetSaveType.TIMESHEET_CLOCK_OUT,forSwitch)
    }

    /**
     * A switch is a clock-out, then an optional customer change, then a clock-in of a new entry.
     */
    private suspend fun switch(customer: TimesheetCustomerUIModel?, notes: String? = null) {
        clockOut(notes,true)
        state.value.timesheetId?.let {
            // The clock-out did not clear the current timesheet, so there is nothing to switch to
            return
        }
        // After a successful clock-out the id is cleared, so setCustomer only stores the customer
        // and saves nothing. A null customer leaves the selection cleared by the reset.
        customer?.let {
            WLog.info("Switching timesheets for customer: ${customer.name}")
            setCustomer(customer)
        }
        // Saves with TIMESHEET_CLOCK_IN but reports TIMESHEET_SWITCH to the view.
        clockIn(forSwitch = true)
    }

    /**
     * Called directly, not through onEvent, so it is not kept for retry and its exceptions do not
     * become state errors. It writes false under the FTU's name, then reads both flags back with a
     * default of true.
     */
    fun setDoNotShow(ftu: TimeClockFTU) {
        CommonSandbox.userPreferences.setBoolean(ftu.name, false)
        _state.update {
            it.copy(
                viewState = it.viewState.copy(
                    showSwitchFTU = CommonSandbox.userPreferences.getBoolean(
                        TimeClockFTU.Switch.name,
                        true
                    ),
                    showNewFTU = CommonSandbox.userPreferences.getBoolean(
                        TimeClockFTU.New.name,
                        true
                    )
                )
            )
        }
    }

    // sets up the state for a new timesheet based on "now"
    private suspend fun initializeTimesheetForCreation() {
        WLog.info("Updating state for timesheet creation")
        // Active entries start at now with no end, since nobody has clocked in yet. Other modes
        // default to the hour before now: for an instant of 14:30 the start is 13:30, the end
        // 14:30 and the total covers one hour. Each clock read is separate.
        val oneHourEarlierStartTime = if (mode == TimesheetViewModelMode.ActiveTimesheet) Clock.System.now().toKMPDateTime() else (Clock.System.now().subtractHours(1)).toKMPDateTime()
        val endTime = Clock.System.now().toKMPDateTime()
        val notesPermissionStatus = getNotesPermissionStatus()
        // Resets every field a previous entry could have left, including timesheetId and
        // selectedCustomer, so no old id reaches the next save.
        _state.update {
            it.copy(
                timesheetId = null,
                startTime = oneHourEarlierStartTime,
                endTime = if (mode == TimesheetViewModelMode.ActiveTimesheet) null else endTime,
                durationDate = Clock.System.now().toYearMonthDay(),
                isDuration = false,
                totalHoursString = if (mode == TimesheetViewModelMode.ActiveTimesheet) {
                    null
                } else {
                    // Now that the start and end time are available, we can compute the hours and minutes
                    getHoursMinutesStringFromStartEndTimes(
                        oneHourEarlierStartTime, endTime
                    )
                },
                // Notes start empty
                notes = "",
                roundingRuleString = null,
                notesPermissionStatus = notesPermissionStatus,
                error = null,
                selectedCustomer = null,
                viewState = it.viewState.copy(
                    loadingTimesheet = false,
                    isClockedIn = false,
                    showSwitchFTU = CommonSandbox.userPreferences.getBoolean(TimeClockFTU.Switch.name, true),
                    showNewFTU = CommonSandbox.userPreferences.getBoolean(TimeClockFTU.New.name, true)
                ),
                welcomeText = getWelcomeText(),
                canUpdateStartTime = TimeSheetDecisionMaker.canUpdateActiveTimeSheetStartTime()
            )
        }

        // Start the timer to update the start time to the current time every minute
        if (mode == TimesheetViewModelMode.ActiveTimesheet) {
            // Only a new Active entry follows the clock; a Create entry keeps its one-hour
            // default.
            startTimerToUpdateStartTimeToCurrentTimeEveryMinute()
        }
    }

    /**
     * The tab workflow starts only while the flag is set. After the first load with no errors, the
     * workflow ends and the flag is cleared.
     */
    private suspend fun getActiveTimesheet() {
        WLog.info("Loading active timesheet")
        if(enableWorkflowAndViewAnalyticsEvent) {
            KMMTimeWorkflows.startTimeClockTabWorkflow()
        }
        val result = GetActiveTimesheetUseCase().invoke(
            dataSource = dataSource
        )

        result.errors?.let { errors ->
            if (enableWorkflowAndViewAnalyticsEvent) {
                KMMTimeWorkflows.failTimeClockTabWorkflow(errors[0].message)
            }
            WLog.error("Failed to load active timesheet: $errors")
            _state.update { it.copy(error = TimeActionResult.Failure(errors)) }
        } ?: run {
            // An open timesheet starts the text timer, fills the state, and loads its attachments
            // when it has an id.
            result.data?.let { timesheet ->
                startTimeClockTimer()
                updateStateForTimesheet(timesheet)
                timesheet.id?.let { timesheetId ->
                    attachmentViewModel.onEvent(AttachmentEvent.LoadAttachments(timesheetId))
                }
            } ?: run {
                // Without an active timesheet the Time Clock timer stops and a new timesheet is prepared
                stopTimeClockTimer()
                // No open timesheet means the tab shows a fresh entry, whose start then follows
                // the minute timer.
                initializeTimesheetForCreation()
            }
            if (!enableWorkflowAndViewAnalyticsEvent) return
            KMMTimeWorkflows.endTimeClockTabWorkflow()
            enableWorkflowAndViewAnalyticsEvent = false
        }
    }

    /**
     * Errors go to state.error. Otherwise a returned timesheet fills the state, and attachments
     * are requested for the given id even when no timesheet came back.
     */
    private suspend fun getExistingTimesheet(timesheetId: String) {
        WLog.info("Loading timesheet, id: $timesheetId")

        val result = GetTimesheetUseCase().invoke(
            dataSource = dataSource, timesheetId = timesheetId
        )

        result.errors?.let { errors ->
            WLog.error("Failed to load timesheet: $errors, timesheetId: $timesheetId")
            _state.update { it.copy(error = TimeActionResult.Failure(errors)) }
        } ?: run {
            result.data?.let { timesheet ->
                updateStateForTimesheet(timesheet)
            }

            attachmentViewModel.onEvent(AttachmentEvent.LoadAttachments(timesheetId))
        }
    }

    /**
     * Copies a backend timesheet into state and rebuilds the derived fields. isClockedIn is true
     * only in ActiveTimesheet mode for a timesheet with an id. That same case stops the minute
     * timer, so a saved clock-in time no longer follows the clock. Any earlier error is cleared.
     */
    private suspend fun updateStateForTimesheet(timesheet: Timesheet) {
        WLog.info("Updating state for timesheet: $timesheet")

        val canUpdate = timesheet.id != null && mode == TimesheetViewModelMode.ActiveTimesheet
        if (canUpdate) {
            stopTimerToUpdateStartTimeToCurrentTime()
        }

        // Settings are read before the update because these calls suspend, and the update block
        // cannot.
        val notesPermissionStatus = getNotesPermissionStatus()
        val roundingRuleString = getRoundingRuleString()

        _state.update { state ->
            state.copy(timesheetId = timesheet.id,
                startTime = timesheet.start,
                endTime = timesheet.end,
                durationDate = timesheet.date,
                notes = timesheet.notes,
                isDuration = timesheet.isDuration,
                durationInSeconds = timesheet.durationInSeconds,
                totalHoursString = if (timesheet.start != null && timesheet.end != null) {
                    getHoursMinutesStringFromStartEndTimes(
                        timesheet.start, timesheet.end
                    )
                } else null,
                notesPermissionStatus = notesPermissionStatus,
                roundingRuleString = roundingRuleString,
                viewState = state.viewState.copy(
                    isClockedIn = canUpdate,
                    showSwitchFTU = CommonSandbox.userPreferences.getBoolean(TimeClockFTU.Switch.name, true),
                    showNewFTU = CommonSandbox.userPreferences.getBoolean(TimeClockFTU.New.name, true)
                ),
                approvalStatus = timesheet.approvalStatus,
                canUpdateStartTime = if (mode == TimesheetViewModelMode.ActiveTimesheet) {
                    // Active entries use the Time Clock start-time rule. Other modes allow
                    // start-time edits exactly when canEdit allows the timesheet.
                    TimeSheetDecisionMaker.canUpdateActiveTimeSheetStartTime()
                } else {
                    TimeSheetDecisionMaker.canEdit(timesheet)
                },
                selectedCustomer = getSelectedCustomer(timesheet),
                error = null,
                isEditable = TimeSheetDecisionMaker.canEdit(timesheet),
                attachmentsCount = timesheet.attachmentsCount,
                attachmentAuthZAttributes = buildMap {
                    // All four keys always exist, starting as empty strings, and later puts
                    // overwrite them. EMPLOYEE fills employeeId and VENDOR fills vendorId; any
                    // other type, or a missing timeForId, leaves both empty. For example, an
                    // EMPLOYEE timesheet with id t1 and timeForId e7 gives timeEntryId=t1,
                    // employeeId=e7 and an empty vendorId.
                    put("timeEntryId", "")
                    put("employeeId", "")
                    put("vendorId", "")
                    put("qboUserId", "")
                    timesheet.id?.let {
                        put("timeEntryId", it)
                    }
                    timesheet.timeForType?.let {
                        timesheet.timeForId?.let {
                            if (timesheet.timeForType == "EMPLOYEE") {
                                put("employeeId", it)
                            } else if (timesheet.timeForType == "VENDOR") {
                                put("vendorId", it)
                            }
                        }
                    }
                    CommonSandbox.authDelegate.QBOID.let{
                        put("qboUserId", it)
                    }
                })
        }
    }

    /**
     * A customer is built only when both the id and the name are present; if either is missing,
     * the result is null.
     */
    private fun getSelectedCustomer(timesheet: Timesheet): TimesheetCustomerUIModel? {
        return if (timesheet.timeAgainstCustomerId != null) {
            if (timesheet.timeAgainstCustomerName != null) {
                WLog.debug("CustomerLogging: updateStateForTimesheet getSelectedCustomer id: ${timesheet.timeAgainstCustomerId}")
                TimesheetCustomerUIModel(
                    id = timesheet.timeAgainstCustomerId!!, name = timesheet.timeAgainstCustomerName
                )
            } else null
        } else null
    }

    /**
     * Enabled and required gives REQUIRED. Disabled gives DISABLED whatever the required flag
     * says. Enabled but not required gives OPTIONAL. Each condition calls the delegate again.
     */
    private suspend fun getNotesPermissionStatus(): NotesPermissionStatus {
        return when {
            ClassicTimeSandbox.classicSettingsDelegate.isNotesEnabled() && ClassicTimeSandbox.classicSettingsDelegate.isNotesRequired() -> NotesPermissionStatus.REQUIRED
            !ClassicTimeSandbox.classicSettingsDelegate.isNotesEnabled() -> NotesPermissionStatus.DISABLED
            !ClassicTimeSandbox.classicSettingsDelegate.isNotesRequired() -> NotesPermissionStatus.OPTIONAL
            else -> NotesPermissionStatus.DISABLED
        }
    }

    /**
     * Public, and takes the delegate as a parameter so another one can be passed in. Returns null
     * when either rounding rule has no data.
     */
    suspend fun getRoundingRuleString(settingsDelegate: ClassicSettingsDelegate = ClassicTimeSandbox.classicSettingsDelegate): String? {
        val clockInRoundingRuleResult = settingsDelegate.getClockInRoundingRule()
        val clockOutRoundingRuleResult = settingsDelegate.getClockOutRoundingRule()

        val clockInRoundingRule = clockInRoundingRuleResult.data
        val clockOutRoundingRule = clockOutRoundingRuleResult.data

        if (clockInRoundingRule == null || clockOutRoundingRule == null) return null

        // A direction other than NEAREST adds its lowercased name and a space, since the template
        // puts %s right before "to". NEAREST adds nothing, giving "round to the nearest".
        val clockInDirection = if (clockInRoundingRule.direction != RoundingDirection.NEAREST) {
            "${clockInRoundingRule.direction.name.lowercase()} "
        } else ""

        val clockOutDirection = if (clockOutRoundingRule.direction != RoundingDirection.NEAREST) {
            "${clockOutRoundingRule.direction.name.lowercase()} "
        } else ""

        // Exactly 1.0 gives the singular. Other times are cut to whole minutes, so 7.5 gives "7
        // minutes".
        val clockInDuration = if (clockInRoundingRule.time == 1.0) {
            "1 minute"
        } else {
            "${clockInRoundingRule.time.toInt()} minutes"
        }

        val clockOutDuration = if (clockOutRoundingRule.time == 1.0) {
            "1 minute"
        } else {
            "${clockOutRoundingRule.time.toInt()} minutes"
        }

        // The four parts fill the placeholders in order. A NEAREST 15.0 clock-in and a NEAREST 1.0
        // clock-out give "...round to the nearest 15 minutes and the clock out time to round to
        // the nearest 1 minute."
        return "Your employer has set the clock in time to round %sto the nearest %s and the clock out time to round %sto the nearest %s.".format(
            clockInDirection, clockInDuration, clockOutDirection, clockOutDuration
        )
    }

    /**
     * Builds list rows for the parts of a split entry and drops any part without an id or a date.
     * The date is parsed as an ISO date, so a malformed one throws into onEvent's catch. A missing
     * end shows as "?" and a missing duration counts as 0.
     */
    private suspend fun updateStateForMidnightTimesheets(midnightTimesheets: List<Timesheet>) {
        KMMTimeWorkflows.startMidnightSplitWorkflow()

        val timesheetListItems = midnightTimesheets.filter { timeSheet ->
            timeSheet.id != null && timeSheet.date != null
        }.map { timeSheet ->
            TimesheetListItem(
                id = timeSheet.id!!,
                date = LocalDate.parse(timeSheet.date!!).toMonthDay(),
                subtitle = getHoursMinutesStringFromDuration(timeSheet.durationInSeconds ?: 0),
                title = "${timeSheet.start?.toHourMinuteFormat()} - ${timeSheet.end?.toHourMinuteFormat() ?: "?"}",
                isActive = timeSheet.isOpen,
                customerName = timeSheet.timeAgainstCustomerName,
            )
        }
        // midnightSplit tells the screen to show the split list held in midnightTimesheets.
        _state.update {
            it.copy(
                viewState = it.viewState.copy(
                    midnightSplit = true
                ),
                midnightTimesheets = timesheetListItems
            )
        }
        KMMTimeWorkflows.endMidnightSplitWorkflow()
    }

    /**
     * Starting a save sets isSaving and clears didSave; finishing does the reverse, so this method
     * never leaves both set.
     */
    private fun updateViewStateForTimesheetSaveType(
        timesheetSaveType: TimesheetSaveType,
        isStartingSave: Boolean,
    ) {
        _state.update {
            it.copy(
                viewState = it.viewState.copy(
                    isSaving = if (isStartingSave) timesheetSaveType else null,
                    didSave = if (isStartingSave) null else timesheetSaveType
                )
            )
        }
    }

    private fun startTimeClockTimer() {
        // Each run reads the latest state. Clocked in with a start after now, it sets isRounding
        // and shows the minutes and seconds left until the start, with fabText kept as Time Clock.
        // With a start at or before now, both texts show the elapsed time. When not clocked in,
        // the text is null.
        timeClockTextTimer.fire(300, null) {
            if (state.value.viewState.isClockedIn && state.value.startTime != null) {
                state.value.startTime?.let { startTime ->
                    if (startTime.toInstant() > Clock.System.now()){
                        _timeClockTextState.update {
                            val elapsedTime = getMinutesSecondsStringFromStartEndTimes(Clock.System.now().toKMPDateTime(), startTime)
                            it.copy(
                                isRounding = true,
                                text = elapsedTime,
                                fabText = "Time Clock"
                            )
                        }
                    } else {
                        _timeClockTextState.update {
                            it.copy(
                                isRounding = false,
                                text = getTimeClockElapsedTime(startTime.toLocalDateTime()),
                                fabText = getTimeClockElapsedTime(startTime.toLocalDateTime())
                            )
                        }
                    }
                }
            } else {
                _timeClockTextState.update {
                    it.copy(
                        isRounding = false,
                        text = null,
                        fabText = "Time Clock"
                    )
                }
            }
        }
    }

    /**
     * Clears the text too, so the last elapsed time does not stay on screen after the timer stops.
     */
    private fun stopTimeClockTimer(){
        timeClockTextTimer.stop()
        _timeClockTextState.update {
            it.copy(
                text = null, isRounding = false, fabText = "Time Clock"
            )
        }
    }

    /**
     * The local start is read in the system time zone. Hours are not wrapped at a day, so 26
     * elapsed hours show as 26 in the first field, while minutes and seconds are remainders. Each
     * field is padded to at least two digits.
     */
    private fun getTimeClockElapsedTime(inputTime: LocalDateTime): String {
        val now = Clock.System.now()
        val previous = inputTime.toInstant(TimeZone.currentSystemDefault())
        val elapsed = now - previous

        val hours = elapsed.inWholeHours.toString().padStart(2, '0')
        val minutes = (elapsed.inWholeMinutes % MINUTES_IN_HOUR).toString().padStart(2, '0')
        val seconds = (elapsed.inWholeSeconds % SECONDS_IN_MINUTE).toString().padStart(2, '0')

        return "$hours:$minutes:$seconds"
    }

    /**
     * Only a customer error is cleared. An Active entry already on the backend saves at once;
     * during a switch the id has been cleared, so nothing is saved here.
     */
    private suspend fun setCustomer(customer: TimesheetCustomerUIModel?) {
        _state.update {
            it.copy(
                selectedCustomer = customer,
                error = if (it.error?.containsCustomerError() == true) null else it.error
            )
        }
        if (mode == TimesheetViewModelMode.ActiveTimesheet && state.value.timesheetId != null) {
            saveTimesheet(TimesheetSaveType.TIMESHEET_CUSTOMER)
        }
    }

    private fun startTimerToUpdateStartTimeToCurrentTimeEveryMinute() {
        WLog.info("Starting timer to update start time to current time every minute")
        // Each run either stops this timer, once clocked in, or moves the unsaved start time to
        // now. It does not check the mode itself; it is started only for a new Active entry.
        updateStartTimeTimer.fire(60_000, null) {
            // Once the user is clocked in, the start time no longer follows the current time
            if (state.value.viewState.isClockedIn) {
                stopTimerToUpdateStartTimeToCurrentTime()
            } else {
                _state.update { it.copy(startTime = Clock.System.now().toKMPDateTime()) }
            }
        }
    }

    private fun stopTimerToUpdateStartTimeToCurrentTime() {
        WLog.info("Stopping timer to update start time to current time")
        updateStartTimeTimer.stop()
    }

    /**
     * Generates a welcome text based on the current time of day and user's first name.
     *
     * @param currentHour The hour to use for generating the welcome text (0-23).
     *                    Defaults to the current hour in the system's default time zone.
     * @return A personalized welcome message including time-appropriate greeting and user's name.
     */
    suspend fun getWelcomeText(
        currentHour: Int = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour
    ): String {
        // Hours 6 to 11 give morning, 12 to 16 afternoon and 17 to 21 evening. Hours 22, 23 and 0
        // to 5, and any value outside 0 to 23, give "Good day". So hour 16 is "Good afternoon" and
        // hour 22 is "Good day".
        val welcomeText = when (currentHour) {
            in 6..11 -> "Good morning"
            in 12..16 -> "Good afternoon"
            in 17..21 -> "Good evening"
            else -> "Good day"
        }

        // The first name comes from the settings delegate and follows the greeting after a comma.
        return "$welcomeText, ${ClassicTimeSandbox.classicSettingsDelegate.getUserFirstName()}"
    }

    /**
     * Checks if the company has customers to determine whether customer selection should be visible
     */
    private suspend fun checkCustomerVisibility() {
        try {
            // Only whether the returned list is empty matters: customers are shown exactly when it
            // has an entry.
            val result = getCustomerListUseCase.invoke(0, 1, "", null)

            WLog.info("Customer visibility check: found ${result.customerList.size} customers")

            _state.update { it.copy(customerVisibilityState = result.customerList.isNotEmpty()) }

            // Called after the flag is set, because this fetch returns early while the flag is
            // false.
            getRecentCustomersForChipsIfAvailable()
        } catch (e: Exception) {
            WLog.error("Error checking customer visibility: ${e.message}")
            // If there's an error, default to hidden to avoid breaking the UI
            _state.update { it.copy(customerVisibilityState = false) }
        }
    }

    /**
     * Fetches initial customer options for chips when customers are available
     */
    private suspend fun getRecentCustomersForChipsIfAvailable() {
        // When customers are hidden nothing is fetched, so recentCustomers keeps its earlier
        // value.
        if (!state.value.customerVisibilityState) return

        val recentCustomersResult = getRecentCustomersUseCase.invoke()

        // Data and errors are handled on their own. Data replaces the chips, errors are only
        // logged, and with no data the chips stay as they were.
        recentCustomersResult.data?.let { customerChips ->
            WLog.info("TimesheetViewModel: Fetched ${customerChips.size} active recent customers")
            _state.update {
                it.copy(
                    recentCustomers = customerChips
                )
            }
        }

        recentCustomersResult.errors?.let {
            WLog.error("Failed to get recent customers: $it")
        }
    }

    /**
     * Returns a new mutable map on each call, so callers such as setNotes can add their own keys.
     * switchButtonClick matters only in CreateTimesheet mode.
     */
    fun getTimesheetCreationType(switchButtonClick: Boolean = false): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        when (mode) {
            TimesheetViewModelMode.CreateTimesheet -> map["timesheet_creation_type"] =
                if(switchButtonClick) "switch_timesheet"
                else "new_timesheet"

            TimesheetViewModelMode.ExistingTimesheet -> map["timesheet_creation_type"] =
                "past_timesheet"

            TimesheetViewModelMode.ActiveTimesheet -> map["timesheet_creation_type"] = "time_clock"
        }
        return map
    }
}
