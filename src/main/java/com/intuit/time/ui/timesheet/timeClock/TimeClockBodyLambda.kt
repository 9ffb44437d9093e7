/*
 * Renders the body of the time-clock tab as a Compose column whose contents follow the current
 * TimesheetState. It shows a progress indicator while loading, an error view for non-conflict
 * errors, or the clock form with its bottom buttons and several bottom sheets. The class holds the
 * state holders, view model, sheet state, coroutine scope and callbacks passed in by the caller,
 * and its invoke is called with the scaffold's padding. Which sheet is open is tracked in
 * rememberSaveable booleans. Most dismiss paths hide the shared SheetState in a coroutine and
 * clear the flag only after the sheet reports it is no longer visible. User actions go to
 * TimesheetViewModel methods, some of which receive MutableState holders so the view model can
 * change them.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.intuit.qbdsandroid.compose.Banner
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.uicomponents.custom.BannerCard
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.time.R
import com.intuit.time.ui.common.composables.ErrorView
import com.intuit.time.ui.notes.NotesScreen
import com.intuit.time.ui.notes.NotesTimesheetItem
import com.intuit.time.ui.notes.isNotesRequiredError
import com.intuit.time.ui.timesheet.composables.TimeClockSelectorWithConflict
import com.intuit.time.ui.timesheet.composables.TimesheetSwitchBottomSheet
import com.intuit.time.ui.timesheet.conflict.getConflictDate
import com.intuit.time.ui.timesheet.conflict.getConflictingTimesheets
import com.intuit.time.ui.timesheet.conflict.hasStartTimeConflict
import com.intuit.time.ui.timesheet.conflict.isAlreadyClockedInError
import com.intuit.time.ui.timesheet.conflict.isTimesheetConflictError
import com.intuit.workforcecommons.compose.ActionConfirmationBottomSheet
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.compose.DateTimeReadOnlyItem
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.NotesPermissionStatus
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimeClockTimerTextState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetCustomerUIModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Lambda invoked when the body content area of the screen is rendered.
 */
internal class TimeClockBodyLambda(
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val timesheetState: State<TimesheetState>,
    private val viewModel: TimesheetViewModel,
    private val sheetState: SheetState,
    private val scope: CoroutineScope,
    private val timeClockTextState: State<TimeClockTimerTextState>,
    private val customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val startCustomerSelectionForClockIn: MutableState<Boolean>,
    private val startCustomerSelectionForSwitch: MutableState<Boolean>,
    private val isSwitching: MutableState<Boolean>,
    private val navigateToTimesheetList: () -> Unit,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val switchCustomerSelection: MutableState<TimesheetCustomerUIModel>,
) {
    /**
     * Called with the scaffold's inner padding. State is read through the State holders on every
     * recomposition, so any change to the timesheet or timer state redraws the body.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // While loading, the column centers its single progress indicator. Otherwise the content
        // stacks from the top-start corner.
        val (vertical, horizontal) = if (timesheetState.value.viewState.loadingTimesheet) {
            Arrangement.Center to Alignment.CenterHorizontally
        } else {
            Arrangement.Top to Alignment.Start
        }
        // nestedScroll links scrolling inside this column to the top app bar's scroll behavior.
        // The padding keeps the content clear of the scaffold's bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color(AppColors.backgroundPrimary))
                .nestedScroll(scrollBehavior.nestedScrollConnection)
                .padding(paddingValues),
            verticalArrangement = vertical,
            horizontalAlignment = horizontal
        ) {
            // Declared outside the loading, error and content branches because the notes-required
            // error sets it, while NotesScreen reads it after all branches. Saveable, so an open
            // notes screen survives configuration changes.
            val showNotesRequiredForClockOut = rememberSaveable {
                mutableStateOf(false)
            }
            // Set in the error branch but read at the end of the content branch. The snackbar
            // therefore appears only once the content branch renders again, after the error is
            // gone.
            val showAlreadyClockedInMessage = rememberSaveable {
                mutableStateOf(false)
            }

            // Loading takes precedence over both errors and content.
            if (timesheetState.value.viewState.loadingTimesheet) {
                QbdsIndeterminateProgress(
                    modifier = Modifier.size(128.dp),
                    gradientPreset = CircularProgressView.GradientPreset.CELEBRATION
                )
            } else if (timesheetState.value.error != null && !isTimesheetConflictError(timesheetState.value.error)) {
                // Conflict errors skip this branch and fall through to the content, where the
                // start-time selector shows the conflicting entries instead of an error screen.
                if (isNotesRequiredError(timesheetState.value.error)) {
                    // Written directly during composition rather than in an effect. While the
                    // error persists, this branch renders nothing, and the NotesScreen at the
                    // bottom opens.
                    showNotesRequiredForClockOut.value = true
                } else if (isAlreadyClockedInError(timesheetState.value.error)) {
                    // Keyed on a value that is always true in this branch, so the effect runs once
                    // each time the branch enters composition.
                    LaunchedEffect(isAlreadyClockedInError(timesheetState.value.error)) {
                        showAlreadyClockedInMessage.value = true
                    }
                } else {
                    // The same properties map is used for the screen-view log and for retry.
                    // LaunchedEffect(Unit) logs once per entry into this branch, not on every
                    // recomposition.
                    val properties = mutableMapOf("screen_name" to "time_clock_tab")
                    LaunchedEffect(Unit) {
                        viewModel.logScreenView(properties)
                    }
                    // The offline check is evaluated during composition, so it reflects the
                    // network state at the last recomposition.
                    ErrorView(
                        isNetworkOffline = NetworkUtil.isNetworkOffline(),
                        onAction = { viewModel.retry(properties) }
                    )
                }
            } else {
                // weight(1f) lets this inner column take the remaining height, which pushes
                // TimeClockBottomButtons to the bottom of the outer column.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val bannerModifier = Modifier.wrapContentSize(Alignment.CenterStart)
                    // showNewFTU is nullable, and comparing with == true treats null as hidden.
                    if (timesheetState.value.viewState.showNewFTU == true) {
                        Banner(
                            modifier = bannerModifier.padding(
                                start = 16.dp,
                                top = 16.dp,
                                end = 16.dp,
                                bottom = 4.dp
                            ),
                            title = stringResource(R.string.ftu_banner_title),
                            description = stringResource(R.string.ftu_banner_description),
                            bannerType = BannerCard.BannerType.INFORMATION,
                            actionText = stringResource(R.string.got_it),
                            onActionClick = { viewModel.dismissFtu(scope) }
                        )
                    }
                    // A null timesheetId means the user is not clocked in, so the greeting shows.
                    // Rounding takes precedence over the live timer. The timer shows only if a
                    // start time exists.
                    if (timesheetState.value.timesheetId == null) {
                        GreetingComponent(timesheetState.value.welcomeText.orEmpty())
                    } else if (timeClockTextState.value.isRounding) {
                        // Falls back to "0" when the timer text is null.
                        RoundingComponent(
                            viewModel,
                            timeClockTextState.value.text ?: "0",
                            timesheetState.value.roundingRuleString.orEmpty()
                        )
                    } else {
                        timesheetState.value.startTime?.let { startTime ->
                            ClockedInTimerComponent(
                                divisor = timeClockTextState.value.text.orEmpty(),
                                startTime = startTime.toDateTime()
                            )
                        }
                    }
                    // The start-time row is independent of the header choice above and appears
                    // whenever a start time exists, even in the rounding state.
                    timesheetState.value.startTime?.let { startTime ->
                        if (timesheetState.value.canUpdateStartTime) {
                            // The conflict details come from the same error that skipped the error
                            // branch. For errors that are not conflicts, these helpers are still
                            // called with whatever error is present, including null.
                            val hasConflict = timesheetState.value.error.hasStartTimeConflict
                            val conflictingEntries = getConflictingTimesheets(timesheetState.value.error)
                            val conflictDate = getConflictDate(timesheetState.value.error)
                            TimeClockSelectorWithConflict(
                                label = stringResource(R.string.header_start_time),
                                time = startTime.toDateTime(),
                                onTimeSelected = { newTime -> viewModel.updateStartTime(scope, newTime) },
                                hasConflict = hasConflict,
                                isEnabled = true,
                                conflictEntries = conflictingEntries,
                                conflictDate = conflictDate,
                                errorMessage = if (startTime.toDateTime() > Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()) &&
                                    !timeClockTextState.value.isRounding
                                ) {
                                    stringResource(R.string.error_start_time_in_future)
                                } else {
                                    null
                                }
                            )
                        } else {
                            // When the start time cannot be edited, the same start time is shown
                            // read-only. It is converted through toInstant into the system time
                            // zone.
                            DateTimeReadOnlyItem(
                                label = stringResource(R.string.header_start_time),
                                value = startTime.toInstant().toLocalDateTime(TimeZone.currentSystemDefault())
                            )
                        }
                    }
                    TimeViewDivider()

                    // The customer section fades and expands in or out as customerVisibilityState
                    // toggles, rather than appearing abruptly.
                    AnimatedVisibility(
                        visible = timesheetState.value.customerVisibilityState,
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically()
                    ) {
                        CustomerSection(
                            customerResultLauncher,
                            timesheetState,
                            scope,
                            viewModel
                        )
                    }
                    // Only DISABLED hides the notes row. Every other status is passed through to
                    // NotesTimesheetItem.
                    if (timesheetState.value.notesPermissionStatus != NotesPermissionStatus.DISABLED) {
                        NotesTimesheetItem(
                            timesheetViewModel = viewModel,
                            timesheetNotes = timesheetState.value.notes.orEmpty(),
                            notesPermissionStatus = timesheetState.value.notesPermissionStatus
                        )
                        TimeViewDivider()
                    }
                }
                // Both midnight-split flags are saveable, so an open sheet stays open across
                // configuration changes.
                val showMidnightSplitInfoBottomSheet = rememberSaveable {
                    mutableStateOf(false)
                }
                val midnightSplitAcknowledged = rememberSaveable {
                    mutableStateOf(false)
                }
                val isMidnightSplit = timesheetState.value.viewState.midnightSplit
                // Reruns whenever midnightSplit changes. Only true opens the sheet and resets the
                // acknowledgment. False or null leaves the flags as they are, so a sheet that was
                // closed stays closed.
                LaunchedEffect(isMidnightSplit) {
                    if (isMidnightSplit == true) {
                        showMidnightSplitInfoBottomSheet.value = true
                        midnightSplitAcknowledged.value = false
                    }
                }
                val showCancelClockInBottomSheet = rememberSaveable {
                    mutableStateOf(false)
                }
                // True only when the last save reported is a clock-out. Other save types and a
                // null value both give false.
                val didClockOut =
                    timesheetState.value.viewState.didSave == TimesheetSaveType.TIMESHEET_CLOCK_OUT
                // Closes the cancel-clock-in sheet once a clock-out save is reported. The sheet's
                // confirm action does not clear the flag itself.
                LaunchedEffect(didClockOut) {
                    if (didClockOut) {
                        showCancelClockInBottomSheet.value = false
                    }
                }
                val showSwitchBottomSheet = rememberSaveable {
                    mutableStateOf(false)
                }
                // noClockedInTime uses the same null-timesheetId test as the greeting. The
                // clock-in and switch callbacks hand MutableState holders to the view model, which
                // can change them from outside this composable.
                TimeClockBottomButtons(
                    timesheetViewModel = viewModel,
                    noClockedInTime = timesheetState.value.timesheetId == null,
                    isSaving = timesheetState.value.viewState.isSaving,
                    isRounding = timeClockTextState.value.isRounding,
                    onCancel = {
                        showCancelClockInBottomSheet.value = true
                    },
                    onClockIn = {
                        viewModel.clockIn(scope, customerResultLauncher, startCustomerSelectionForClockIn)
                    },
                    onSwitchCustomer = {
                        viewModel.switchCustomer(scope)
                    },
                    onSwitchTimesheet = {
                        viewModel.switchTimesheet(
                            scope,
                            showSwitchBottomSheet,
                            startCustomerSelectionForSwitch,
                            isSwitching
                        )
                    }
                )
                // The flag is read once into a local value, and the sheet is composed only while
                // it is true.
                val showCancelClockInBottomSheetValue = showCancelClockInBottomSheet.value
                if (showCancelClockInBottomSheetValue) {
                    // isLoading uses the same TIMESHEET_CLOCK_OUT type, but compares it with
                    // isSaving instead of didSave. The sheet therefore shows progress while the
                    // save runs and is closed by the effect above once it completes.
                    ActionConfirmationBottomSheet(
                        onConfirmation = {
                            viewModel.cancelClockIn(scope)
                        },
                        onDismissRequest = {
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                // The flag is cleared only after hide finishes and the sheet is
                                // not visible. Clearing it earlier would remove the sheet from
                                // composition before its hide animation ends.
                                if (!sheetState.isVisible) {
                                    showCancelClockInBottomSheet.value = false
                                }
                            }
                        },
                        onNeutral = {
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                // The Stay button uses the same hide-then-clear sequence as a
                                // dismiss request.
                                if (!sheetState.isVisible) {
                                    showCancelClockInBottomSheet.value = false
                                }
                            }
                        },
                        sheetState = sheetState,
                        title = stringResource(R.string.title_timesheet_delete),
                        text = stringResource(R.string.cancel_rounding_details),
                        confirmText = stringResource(R.string.cancel_clock_in),
                        cancelText = stringResource(R.string.stay),
                        isDanger = true,
                        isLoading = timesheetState.value.viewState.isSaving == TimesheetSaveType.TIMESHEET_CLOCK_OUT
                    )
                }
                // A dismiss request and View both close the sheet and then navigate to the
                // timesheet list, while onDismiss only closes it. All three mark the split as
                // acknowledged.
                if (showMidnightSplitInfoBottomSheet.value) {
                    MidnightSplitBottomSheetUI(
                        timesheetState.value,
                        viewModel,
                        onDismissRequest = {
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                // Navigation waits until the sheet has finished hiding, so the
                                // screen is never left while the sheet is still on display.
                                if (!sheetState.isVisible) {
                                    showMidnightSplitInfoBottomSheet.value = false
                                    midnightSplitAcknowledged.value = true
                                    navigateToTimesheetList()
                                }
                            }
                        },
                        onView = {
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    showMidnightSplitInfoBottomSheet.value = false
                                    midnightSplitAcknowledged.value = true
                                    navigateToTimesheetList()
                                }
                            }
                        },
                        onDismiss = {
                            scope.launch { sheetState.hide() }.invokeOnCompletion {
                                // This path closes the sheet without navigating, so the user stays
                                // on the clock screen.
                                if (!sheetState.isVisible) {
                                    showMidnightSplitInfoBottomSheet.value = false
                                    midnightSplitAcknowledged.value = true
                                }
                            }
                        },
                        isFromClockIn = true
                    )
                }

                // showLoadingIndicator is remembered inside this if block. It resets to false each
                // time the switch sheet leaves composition and opens again.
                if (showSwitchBottomSheet.value) {
                    val showLoadingIndicator =
                        rememberSaveable { mutableStateOf(false) }
                    TimesheetSwitchBottomSheet(
                        timesheetViewModel = viewModel,
                        sheetState = sheetState,
                        showLoadingIndicator = showLoadingIndicator.value,
                        onPositiveButtonClick = {
                            viewModel.switchDone(scope, showLoadingIndicator)
                        },
                        onDismiss = {
                            showSwitchBottomSheet.value = false
                        }
                    )
                }

                if (showAlreadyClockedInMessage.value) {
                    // Runs once per entry into composition. Resetting the flag afterwards removes
                    // this block, so a later already-clocked-in error can set the flag again and
                    // show a new message.
                    LaunchedEffect(Unit) {
                        showAlreadyClockedIn(
                            snackbarHostState,
                            context,
                            timesheetState
                        )
                        showAlreadyClockedInMessage.value = false
                    }
                }
            }
            // Seeded from the timesheet's notes on first composition only. Later changes to the
            // state's notes do not overwrite what the user has typed.
            val notesState =
                rememberSaveable { mutableStateOf(timesheetState.value.notes.orEmpty()) }
            // Placed after all branches so the notes screen can open from the error branch.
            // dismissNotes receives the flag holder, so the view model can close the screen.
            if (showNotesRequiredForClockOut.value) {
                NotesScreen(
                    timesheetViewModel = viewModel,
                    notesState = notesState,
                    onSaveClicked = {
                        viewModel.saveNotes(scope, viewModel, notesState)
                    },
                    onDismissClicked = {
                        viewModel.dismissNotes(scope, viewModel, showNotesRequiredForClockOut)
                    },
                    currentTimesheetUIState = timesheetState.value,
                    scope = scope,
                    buttonText = stringResource(R.string.save_and_clock_out)
                )
            }
        }
    }
}
