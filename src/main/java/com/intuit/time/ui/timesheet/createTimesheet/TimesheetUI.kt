/*
 * Renders the screen for adding, editing or viewing one timesheet entry from the `StateFlow`-style
 * state of a `TimesheetViewModel`. `TimesheetScreen` collects that state and keeps a snapshot
 * taken from the first non-loading state. It compares later states against the snapshot with
 * `isTimesheetDirty` and passes the dirty flag and several bottom-sheet flags to the toolbar and
 * content builders. `CreateAndEditTimesheetDetails` switches between a date-plus-duration form and
 * a start/end clock form. The clock form shows conflict data and validation messages from
 * `getTimeValidationMessage`. The remaining composables and helpers build the read-only rows, the
 * approval banner text and type, and the bottom action button.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.with
import com.intuit.qbdsandroid.uicomponents.custom.BannerCard
import com.intuit.time.R
import com.intuit.time.ui.timesheet.composables.TimeClockSelectorWithConflict
import com.intuit.time.ui.timesheet.composables.ListItemDurationSelectionWithConflict
import com.intuit.time.ui.timesheet.conflict.TimesheetConflictEntry
import com.intuit.time.ui.timesheet.conflict.getConflictInfo
import com.intuit.time.ui.timesheet.conflict.getExceededMaxDurationInfo
import com.intuit.time.ui.timesheet.conflict.hasEndTimeConflict
import com.intuit.time.ui.timesheet.conflict.hasExceededMaxDurationError
import com.intuit.time.ui.timesheet.conflict.hasStartTimeConflictForState
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.AppTheme
import com.intuit.workforcecommons.compose.AppTypography
import com.intuit.workforcecommons.compose.ListItemDateSelection
import com.intuit.workforcecommons.compose.PrimaryProgressButton
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcecommons.compose.SwitchRowComposable
import com.intuit.workforcecommons.compose.GenericListItem
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.extensions.toHourMinute12HourFormat
import com.intuit.workforcecommons.extensions.toKtLocalDateTime
import com.intuit.workforcecommons.extensions.toPrettyDateFormat
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Entry composable for the screen; the activity is handed to the toolbar and content so they can
 * act on it, and every child reads the same collected state.
 */
@Composable
fun TimesheetScreen(
    viewModel: TimesheetViewModel,
    activity: Activity
) {
    val coroutineScope = rememberCoroutineScope()
    // The `State` holder itself is passed down as `timesheetState`, while `state` below is the
    // delegated value read in this scope.
    val timesheetState = viewModel.state.collectAsState()
    val state by timesheetState
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    // The dirty flag and the sheet flags use `rememberSaveable` and survive recreation, but the
    // snapshot and baseline use plain `remember` and are rebuilt.
    val isTimesheetDirty = rememberSaveable { mutableStateOf(false) }
    val initialTimesheetState = remember { mutableStateOf<TimesheetState?>(null) }
    // The dirty flag can already be true when the snapshot is rebuilt from already edited state
    // after recreation. In that case this baseline keeps the screen dirty even though the new
    // snapshot matches the current fields.
    val baselineHasEdits = remember { mutableStateOf(false) }
    val showUnsavedChangesBottomSheet = rememberSaveable { mutableStateOf(false) }
    // Seeded from the first state's `midnightSplit` flag only; later state changes do not update
    // it because the saveable value is kept.
    val showMidnightSplitInfoBottomSheet = rememberSaveable { mutableStateOf(state.viewState.midnightSplit) }

    // Restarts on every new state value; loading states are skipped so the snapshot is never taken
    // from a half-loaded timesheet.
    LaunchedEffect(state) {
        if(!state.viewState.loadingTimesheet) {
            if (initialTimesheetState.value == null) {
                // The first non-loading state becomes the comparison point, and the saved dirty
                // flag at that moment becomes the baseline.
                initialTimesheetState.value = state.copy()
                baselineHasEdits.value = isTimesheetDirty.value
            } else {
                // Read-only timesheets are never dirty. Otherwise edits relative to the snapshot
                // count. For example, notes "a" changed to "ab" makes it true, and changing them
                // back to "a" makes it false again unless the baseline was set.
                isTimesheetDirty.value = state.isEditable && (baselineHasEdits.value || isTimesheetDirty(initialTimesheetState.value, state))
            }
        }
    }

    // Runs once when the screen enters composition. It sends the screen-viewed event only for
    // existing timesheets and only when the midnight-split info sheet is not showing.
    LaunchedEffect(Unit) {
        if(!showMidnightSplitInfoBottomSheet.value && state.mode == TimesheetViewModelMode.ExistingTimesheet) {
            val trackingDataMap: MutableMap<String, String> = mutableMapOf()
            // A null approval status leaves the map empty, so the event is sent without a status
            // entry.
            state.approvalStatus?.let {
                val timeSheetStatusString = when (it) {
                    ApprovalStatus.UNAPPROVED -> "unapproved"
                    ApprovalStatus.APPROVED -> "approved"
                    ApprovalStatus.REJECTED -> "rejected"
                    else -> {
                        "unknown"
                    }
                }
                trackingDataMap["timesheet_status"] = timeSheetStatusString
            }
            coroutineScope.launch {
                trackTimesheetDetailsScreenViewed(viewModel, trackingDataMap)
            }
        }
    }

    // Receives the result of the customer picker activity. Only `RESULT_OK` with both the id and
    // name extras present updates the view model; any other result is dropped without feedback.
    val customerResultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()) {
        val resultCode = it.resultCode
        if(resultCode == Activity.RESULT_OK) {
            val data = it.data
            if(data != null) {
                val customerId = data.getStringExtra("CUSTOMER_ID_KEY")
                val customerName = data.getStringExtra("CUSTOMER_NAME_KEY")
                if(null != customerId && customerName != null) {
                    coroutineScope.launch {
                        // The selection is applied on the composition-bound scope, so it is
                        // cancelled if the screen leaves composition first.
                        SelectCustomerCoroutine(viewModel, TimesheetCustomerUIModel(customerId, customerName)).run()
                    }
                }
            }
        }
    }

    // Partial expansion is allowed; this state is shared by the bottom sheets that the content
    // builder shows.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val showDeleteTimesheetBottomSheet = rememberSaveable { mutableStateOf(false) }

    AppTheme {
        Scaffold(
            modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = {
                val topBarTitle = if (state.timesheetId != null && !showMidnightSplitInfoBottomSheet.value) {
                    if (state.isEditable) {
                        stringResource(R.string.edit_timesheet)
                    } else {
                        stringResource(R.string.view_timesheet)
                    }
                } else {
                    stringResource(R.string.header_add_timesheet)
                }
                TimesheetToolbarContent(
                    topBarTitle,
                    activity,
                    coroutineScope,
                    isTimesheetDirty,
                    showUnsavedChangesBottomSheet,
                    viewModel,
                    timesheetState,
                    showMidnightSplitInfoBottomSheet,
                    showDeleteTimesheetBottomSheet
                )()
            },
            content = { padding ->
                TimesheetScreenContent(
                    timesheetState,
                    sheetState,
                    activity,
                    viewModel,
                    coroutineScope,
                    isTimesheetDirty,
                    showUnsavedChangesBottomSheet,
                    customerResultLauncher,
                    showMidnightSplitInfoBottomSheet,
                    showDeleteTimesheetBottomSheet
                )(padding)
            }
        )
    }
}

/**
 * Only `REJECTED` maps to a warning banner; approved and every other status use the information
 * style.
 */
internal fun getBannerType(approvalStatus: ApprovalStatus): BannerCard.BannerType {
    return when (approvalStatus) {
        ApprovalStatus.APPROVED -> BannerCard.BannerType.INFORMATION
        ApprovalStatus.REJECTED -> BannerCard.BannerType.WARNING
        else -> BannerCard.BannerType.INFORMATION
    }
}

/**
 * Must be called from composition because it resolves string resources.
 */
@Composable
internal fun getBannerMessage(approvalStatus: ApprovalStatus): String {
    return when (approvalStatus) {
        ApprovalStatus.APPROVED -> stringResource(R.string.timesheet_status_approved_info_desc)
        ApprovalStatus.REJECTED -> stringResource(R.string.timesheet_status_rejected_info_desc)
        else -> {
            // Statuses other than approved or rejected are logged at critical level and produce an
            // empty message instead of failing.
            WLog.crit("Received unexpected Timesheet status: $approvalStatus")
            ""
        }
    }
}

@Composable
internal fun TimesheetDetailsTitle(
    title: String,
    modifier: Modifier = Modifier
) {
    Text(
        text = title,
        modifier = modifier
            .wrapContentSize(Alignment.CenterStart)
            .padding(start = 16.dp, top = 24.dp, end = 16.dp),
        style = AppTypography.body01Demi.with(AppColors.textPrimary.color())
    )
}

/**
 * Shows date, optional start and end times, and total hours as label/value rows, skipping any
 * field that is null.
 */
@Composable
internal fun TimesheetReadOnlyContent(
    state: TimesheetState
) {
    state.durationDate?.let {
        TimesheetDetailsReadOnlyItem(
            header = stringResource(R.string.header_date),
            details = (if (state.timesheetId == null) {
                // For a new timesheet the stored date is parsed as a date-time and cut to its date
                // part before formatting; an existing timesheet's value is formatted directly.
                it.toKtLocalDateTime().date.toString()
            } else {
                it
            }).toPrettyDateFormat()
        )
    }
    // Start and end rows appear only in clock mode; total hours appears in both modes.
    if (state.isDuration == false) {
        state.startTime?.let {
            TimesheetDetailsReadOnlyItem(
                header = stringResource(R.string.header_start_time),
                details = it.toInstant().toHourMinute12HourFormat()
            )
        }
        state.endTime?.let {
            TimesheetDetailsReadOnlyItem(
                header = stringResource(R.string.header_end_time),
                details = it.toInstant().toHourMinute12HourFormat()
            )
        }
    }
    state.totalHoursString?.let {
        TimesheetDetailsReadOnlyItem(
            header = stringResource(R.string.header_total_hours),
            details = it
        )
    }
}

/**
 * The same modifier is applied to both the column and the header text, so any padding passed in is
 * applied twice.
 */
@Composable
private fun TimesheetDetailsReadOnlyItem(
    header: String,
    details: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = header,
            modifier = modifier
                .wrapContentSize(Alignment.CenterStart)
                .padding(bottom = 8.dp),
            style = AppTypography.body03Medium.with(AppColors.textPrimary.color())
        )
        Text(
            text = details,
            style = AppTypography.body02Medium.with(AppColors.textPrimary.color())
        )
    }
}

@Composable
fun CreateAndEditTimesheetDetails(
    state: TimesheetState,
    toggleDuration: (Boolean) -> Unit,
    setDurationDate: (String) -> Unit,
    setDurationInSeconds: (Int) -> Unit,
    setStartTime: (LocalDateTime) -> Unit,
    setSetEndTime: (LocalDateTime) -> Unit
) {
    // The by-duration switch appears only while creating a timesheet or when a midnight split is
    // in progress; existing entries keep their mode.
    if (state.timesheetId == null || state.viewState.midnightSplit) {
        val durationSwitchText = stringResource(R.string.add_by_duration)
        val isDuration = state.isDuration

        SwitchRowComposable(
            label = durationSwitchText,
            isChecked = isDuration
        ) {
            toggleDuration(it)
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            thickness = 1.dp,
            color = QbdsColor.dividerTertiary.asColor()
        )
    }
    if (state.isDuration) {
        // Conflict details for the over-maximum-duration case are pulled out of the state's error
        // and passed to the duration selector.
        val exceededMaxDurationInfo = getExceededMaxDurationInfo(state.error)
        TimesheetDateAndDurationSelectorSection(
            date = state.durationDate?.let { LocalDate.parse(it) } ?: run {
                Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            },
            durationInSeconds = state.durationInSeconds ?: 0,
            dateChangedListener = { setDurationDate(it.toString()) },
            durationChangedListener = setDurationInSeconds,
            hasExceededMaxDuration = state.hasExceededMaxDurationError,
            existingTimesheetEntries = exceededMaxDurationInfo.existingTimesheetEntries,
            currentDateHeader = exceededMaxDurationInfo.currentDateHeader,
            existingTotalHours = exceededMaxDurationInfo.existingTotalHours
        )
    } else {
        val conflictInfo = getConflictInfo(state.error)
        // Existing timesheets open with validation messages hidden so stored times are not flagged
        // immediately. The first edit to either time clears this flag for the rest of the screen's
        // life, and the flag survives recreation.
        val ignoreValidations = rememberSaveable { 
            mutableStateOf(state.mode == TimesheetViewModelMode.ExistingTimesheet)
        }
        
        // The clock section renders only when both times are present; if either is null nothing is
        // drawn in clock mode.
        state.startTime?.let { startTime ->
            state.endTime?.let { endTime ->
                TimesheetStartTimeEndTimeSelectorSection(
                    startTime = startTime.toDateTime(),
                    endTime = endTime.toDateTime(),
                    startTimeChanged = {
                        ignoreValidations.value = false
                        setStartTime(it)
                    },
                    endTimeChanged = {
                        ignoreValidations.value = false
                        setSetEndTime(it)
                    },
                    totalHoursString = state.totalHoursString ?: "error",
                    hasStartTimeConflict = state.hasStartTimeConflictForState,
                    hasEndTimeConflict = state.hasEndTimeConflict,
                    conflictingStartTimesheets = conflictInfo.startTimeConflictEntries,
                    conflictingEndTimesheets = conflictInfo.endTimeConflictEntries,
                    startDateHeader = conflictInfo.startDateHeader,
                    endDateHeader = conflictInfo.endDateHeader,
                    ignoreValidations = ignoreValidations.value
                )
            }
        }
    }
}

/**
 * Draws a 10dp fade from transparent to a 20% border colour above a full-width primary button,
 * giving a shadow edge over the scrolling content.
 */
@Composable
fun BottomTimesheetButton(
    modifier: Modifier,
    buttonText: String,
    actionType: TimesheetSaveType?,
    clickHandler: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(10.dp)
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            QbdsColor.containerBorderPrimary.asColor().copy(0.2f)
                        )
                    )
                )
        )
        // The boolean argument is true whenever `actionType` is non-null, so any pending save type
        // changes the button's state.
        PrimaryProgressButton(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            buttonText,
            null,
            actionType != null,
            clickHandler
        )
    }
}

@Composable
fun TimesheetStartTimeEndTimeSelectorSection(
    startTime: LocalDateTime,
    endTime: LocalDateTime,
    startTimeChanged: (LocalDateTime) -> Unit,
    endTimeChanged: (LocalDateTime) -> Unit,
    totalHoursString: String,
    hasStartTimeConflict: Boolean = false,
    hasEndTimeConflict: Boolean = false,
    conflictingStartTimesheets: List<TimesheetConflictEntry> = emptyList(),
    conflictingEndTimesheets: List<TimesheetConflictEntry> = emptyList(),
    startDateHeader: String = "",
    endDateHeader: String = "",
    ignoreValidations: Boolean = false
) {
    // The same helper checks both times; the arguments are swapped for the end time so each is
    // validated against the other.
    val startTimeErrorMessage = getTimeValidationMessage(startTime, endTime, isStartTime = true)
    val endTimeErrorMessage = getTimeValidationMessage(endTime, startTime, isStartTime = false)

    TimeClockSelectorWithConflict(
        stringResource(R.string.header_start_time),
        startTime,
        startTimeChanged,
        hasStartTimeConflict,
        true,
        conflictingStartTimesheets,
        startDateHeader,
        if (ignoreValidations) null else startTimeErrorMessage
    )

    TimeClockSelectorWithConflict(
        stringResource(R.string.header_end_time),
        endTime,
        endTimeChanged,
        hasEndTimeConflict,
        false,
        conflictingEndTimesheets,
        endDateHeader,
        if (ignoreValidations) null else endTimeErrorMessage
    )
    GenericListItem(
        title = {
            Text(text = stringResource(R.string.header_total_hours))
        },
        rightItem = {
            Text(
                text = totalHoursString,
                style = AppTypography.body02Demi
            )
        })
}

/**
 * Picks the message by priority, and "now" is read again on each recomposition. A time in the
 * future wins first. Then a start after the end, or an end before the start, produces an ordering
 * error. Equal times produce no message. For example, with start 10:00, end 09:00 and now 12:00,
 * start gets the after-end message and end gets the before-start message. A start at 13:00 instead
 * gets the future message.
 */
@Composable
private fun getTimeValidationMessage(
    time: LocalDateTime,
    otherTime: LocalDateTime,
    isStartTime: Boolean
): String? {
    val currentTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    
    return when {
        time > currentTime -> {
            val messageId = if (isStartTime) R.string.error_start_time_in_future else R.string.error_end_time_in_future
            stringResource(messageId)
        }
        isStartTime && time > otherTime -> stringResource(R.string.error_start_time_after_end_time)
        !isStartTime && time < otherTime -> stringResource(R.string.error_end_time_before_start_time)
        else -> null
    }
}

/**
 * Stacks a date picker row over a duration row that can show the day's existing entries and their
 * total when the maximum is exceeded.
 */
@Composable
fun TimesheetDateAndDurationSelectorSection(
    date: LocalDate,
    durationInSeconds: Int,
    dateChangedListener: (LocalDate) -> Unit,
    durationChangedListener: (Int) -> Unit,
    hasExceededMaxDuration: Boolean,
    existingTimesheetEntries: List<TimesheetConflictEntry>,
    currentDateHeader: String,
    existingTotalHours: String
) {
    ListItemDateSelection(
        date,
        dateChangedListener = dateChangedListener
    )
    ListItemDurationSelectionWithConflict(
        initialDurationInSeconds = durationInSeconds,
        durationChangedListener = durationChangedListener,
        hasConflict = hasExceededMaxDuration,
        conflictingTimesheets = existingTimesheetEntries,
        dateHeader = currentDateHeader,
        existingTotalHours = existingTotalHours
    )
}

/**
 * Preview with a fixed date, a duration of 10000 seconds and the exceeded-maximum flag on, to show
 * the conflict styling.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimesheetDateAndDurationSelectorSectionPreview() {
    TimesheetDateAndDurationSelectorSection(
        date = LocalDate.parse("2022-08-11"),
        durationInSeconds = 10000,
        dateChangedListener = {},
        durationChangedListener = {},
        hasExceededMaxDuration = true,
        existingTimesheetEntries = emptyList(),
        currentDateHeader = "Mon, Aug 10, 2024",
        existingTotalHours = "8 hr"
    )
}

/**
 * Preview of the whole screen using the view model's create-mode instance and a bare `Activity`.
 */
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimesheetDetailsReadPreview() {
    TimesheetScreen(
        TimesheetViewModel.getCreateTimesheetInstance(),
        Activity()
    )
}

// True when any user-editable field differs from the initial snapshot
private fun isTimesheetDirty(
    initialState: TimesheetState?,
    currentState: TimesheetState
): Boolean {
    // Without a snapshot nothing can differ, so the screen counts as clean.
    if (initialState == null) return false

    val isDurationChanged = currentState.isDuration != initialState.isDuration
    val isDurationDateChanged = currentState.durationDate != initialState.durationDate
    val isDurationInSecondsChanged = currentState.durationInSeconds != initialState.durationInSeconds
    val isStartTimeChanged = currentState.startTime != initialState.startTime
    val isEndTimeChanged = currentState.endTime != initialState.endTime
    val isNoteChanged = currentState.notes != initialState.notes
    val isCustomerChanged = currentState.selectedCustomer != initialState.selectedCustomer

    // Fields are compared with `equals`. State such as approval status, errors and view flags is
    // left out, so updates from the view model to those fields never mark the screen dirty.
    return isDurationChanged || 
           isDurationDateChanged || 
           isDurationInSecondsChanged ||
           isStartTimeChanged || 
           isEndTimeChanged || 
           isNoteChanged ||
           isCustomerChanged
}
