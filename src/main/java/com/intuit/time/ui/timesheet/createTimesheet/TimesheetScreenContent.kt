/*
 * Renders the timesheet screen body as a composable called with scaffold padding, choosing between
 * a loading spinner, a full-screen error view, or the scrollable details (editable or read-only)
 * with a bottom Save/Done button. Everything it shows is read from the observed TimesheetState,
 * and user actions go to the TimesheetViewModel through small handler objects that share one
 * coroutine scope. Three caller-owned MutableState flags decide which bottom sheet is open:
 * unsaved changes, delete confirmation and midnight-split info. The unsaved-changes and delete
 * sheets share one SheetState. When viewState.didSave reports a finished create, edit or delete,
 * the content notifies TimesheetActionState and finishes the activity, or opens the midnight-split
 * sheet first.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.Banner
import com.intuit.qbdsandroid.compose.QbdsIndeterminateProgress
import com.intuit.qbdsandroid.uicomponents.custom.CircularProgressView
import com.intuit.time.R
import com.intuit.time.ui.common.composables.ErrorView
import com.intuit.time.ui.customer.composables.CustomerSelection
import com.intuit.time.ui.customer.composables.customerRequired
import com.intuit.time.ui.notes.NotesTimesheetItem
import com.intuit.time.ui.notes.isNotesRequiredError
import com.intuit.time.ui.timesheet.conflict.hasExceededMaxDurationError
import com.intuit.time.ui.timesheet.conflict.isTimesheetConflictError
import com.intuit.time.ui.timesheet.timeClock.MidnightSplitBottomSheetUI
import com.intuit.time.ui.timesheet.timeClock.TimeViewDivider
import com.intuit.time.ui.timesheet.timesheetList.getApprovalStatusTextStyle
import com.intuit.time.ui.timesheet.utils.TimesheetActionState
import com.intuit.workforcecommons.compose.ActionConfirmationBottomSheet
import com.intuit.workforcecommons.compose.AppColors
import com.intuit.workforcecommons.compose.color
import com.intuit.workforcecommons.util.NetworkUtil
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.NotesPermissionStatus
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetSaveType
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * UI content for the TimesheetScreen, including all sub-views and modals.
 */
internal class TimesheetScreenContent(
    private val state: State<TimesheetState>,
    private val sheetState: SheetState,
    private val activity: Activity,
    private val model: TimesheetViewModel,
    private val scope: CoroutineScope,
    private val isDirty: MutableState<Boolean>,
    private val showUnsavedChangesBottomSheet: MutableState<Boolean>,
    private val customerResultLauncher: ManagedActivityResultLauncher<android.content.Intent, ActivityResult>,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    private val showDeleteTimesheetBottomSheet: MutableState<Boolean>,
) {
    /**
     * Lets an instance be called like a composable function, as content(paddingValues). Every read
     * of state.value inside subscribes this scope, so any change to TimesheetState recomposes the
     * whole body.
     */
    @Composable
    operator fun invoke(
        paddingValues: PaddingValues,
    ) {
        // Alignment is Center only while loading, so the spinner sits in the middle. Otherwise it
        // is TopStart, and the bottom button pins itself with its own BottomCenter alignment.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color(AppColors.backgroundPrimary))
                .padding(paddingValues),
            contentAlignment = if (state.value.viewState.loadingTimesheet) Alignment.Center else Alignment.TopStart,
        ) {
            // Always enabled, so system back never closes the screen directly while edits are
            // pending. When isDirty is set it opens the discard confirmation sheet instead, and
            // only a clean screen finishes the activity right away.
            BackHandler(true) {
                if (isDirty.value) {
                    showUnsavedChangesBottomSheet.value = true
                } else {
                    activity.finish()
                }
            }
            // Order matters here: loading wins over everything, then errors. Conflict,
            // exceeded-max-duration, notes-required and customer-required errors are excluded, so
            // they fall through to the normal content branch instead of replacing the screen.
            if (state.value.viewState.loadingTimesheet) {
                // show QBDS circular progress view
                QbdsIndeterminateProgress(
                    modifier = Modifier
                        .size(128.dp),
                    gradientPreset = CircularProgressView.GradientPreset.CELEBRATION,
                )
            } else if (state.value.error != null && !state.value.error.isTimesheetConflictError() && !state.value.hasExceededMaxDurationError && !state.value.error.isNotesRequiredError() && !state.value.error.customerRequired){
                // show error screen
                val params = LinkedHashMap<String, String>()
                // The same params map goes to the viewed event and to the retry handler, so both
                // report the same screen name.
                params["screen_name"] = "timesheet_details"
                // Keyed on Unit, so the error-viewed event is sent once per entry into this
                // branch. If the screen leaves the error state and comes back, the effect restarts
                // and the event is sent again.
                LaunchedEffect(Unit) {
                    TimesheetScreenErrorViewedTrack(model, params).send()
                }
                // Connectivity is read during composition, so the no-internet variant reflects
                // network state at the last recomposition, not live changes.
                ErrorView(
                    isNoInternetError = NetworkUtil.isNetworkOffline(),
                    onRetry = TimesheetScreenErrorCtaLaunch(scope, model, params)
                )
            } else {
                // Starts true in create mode or when the timesheet is editable. It is remembered
                // without keys, so only the effect below resyncs it. SaveTimesheetAction receives
                // this same MutableState and can change it.
                val isEditingOrCreating =
                    remember { mutableStateOf(
                        state.value.mode == TimesheetViewModelMode.CreateTimesheet ||
                            state.value.isEditable,
                    ) }

                // Keep the editing state in sync with the timesheet's editability
                LaunchedEffect(state.value.isEditable) {
                    // Reruns only when isEditable changes. A change of mode alone with the same
                    // isEditable leaves the flag as it was.
                    isEditingOrCreating.value =
                        state.value.mode == TimesheetViewModelMode.CreateTimesheet || state.value.isEditable
                }

                // Screen-viewed event, sent once each time the content branch enters composition
                // (for example after loading ends).
                LaunchedEffect(Unit) {
                    TimesheetScreenAddViewedTrack(model, state).send()
                }

                TimeViewDivider()

                // Main scrollable content
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // show approval banner for an editable timesheet that is approved or rejected
                    val approvalStatus = state.value.approvalStatus
                    // Both checks are needed: the banner appears only for an editable timesheet
                    // whose status is APPROVED or REJECTED. An editable APPROVED timesheet still
                    // renders read-only details below, because of the APPROVED check further down.
                    if (approvalStatus != null) {
                        // The banner title formats the status title in lowercase into the string
                        // resource. Its message and type both come from the same status.
                        if(state.value.isEditable && (approvalStatus == ApprovalStatus.APPROVED || approvalStatus == ApprovalStatus.REJECTED)) {
                            Banner(
                                modifier = Modifier
                                    .wrapContentSize(Alignment.CenterStart)
                                    .padding(20.dp),
                                title = stringResource(
                                    R.string.timesheet_status_info_title,
                                    approvalStatus.title().lowercase(),
                                ),
                                message = getBannerMessage(approvalStatus),
                                bannerType = getBannerType(approvalStatus),
                            )
                        }
                    }

                    // Title for time details
                    TimesheetDetailsTitle(title = stringResource(R.string.title_time_details))

                    // show the current status of timesheet if state.approvalStatus is not null
                    val currentApprovalStatus = state.value.approvalStatus
                    // Unlike the banner, the status text shows for any non-null status, whether or
                    // not the timesheet is editable.
                    if (currentApprovalStatus != null) {
                        Text(
                            text = currentApprovalStatus.title(),
                            modifier = Modifier
                                .wrapContentSize(Alignment.CenterStart)
                                .padding(horizontal = 16.dp, vertical = 12.dp),
                            style = getApprovalStatusTextStyle(state.value.approvalStatus)
                        )
                    }


                    // Show read-only page when edit=false and viewstate.midnightSplit = false or timesheet approvalStatus is approved
                    if ((isEditingOrCreating.value == false && state.value.viewState.midnightSplit == false) || state.value.approvalStatus == ApprovalStatus.APPROVED) {
                        // Read-only is chosen in two cases. The first is when not editing and
                        // there is no midnight split. The second is whenever the status is
                        // APPROVED, even while editing. Example: isEditingOrCreating=false with
                        // midnightSplit=true still shows the editor, while APPROVED with
                        // isEditingOrCreating=true shows read-only.
                        TimesheetReadOnlyContent(state.value)
                    } else {

                        // The over-24-hours event is sent once each time this error appears. The
                        // effect leaves composition when the flag clears, so a later recurrence
                        // sends it again.
                        if (state.value.hasExceededMaxDurationError) {
                            LaunchedEffect(Unit) {
                                TimesheetScreenErrorSaveOver24Track(model).send()
                            }
                        }
                        // Show editable details otherwise
                        CreateAndEditTimesheetDetails(
                            state = state.value,
                            toggleDuration = SetDurationEnabledHandler(scope, model),
                            setDurationDate = SetDurationDateHandler(scope, model),
                            setDurationInSeconds = SetDurationSecondsHandler(scope, model),
                            setStartTime = SetStartTimeHandler(scope, model),
                            setSetEndTime = SetEndTimeHandler(scope, model),
                        )
                    }

                    TimeViewDivider()

                    // Title for job info
                    TimesheetDetailsTitle(title = stringResource(R.string.title_job_info))

                    // show customer selection UI if enabled
                    AnimatedVisibility(
                        visible = state.value.customerVisibilityState,
                        enter = fadeIn() + expandVertically(),
                        exit = fadeOut() + shrinkVertically(),
                    ) {
                        // Receives the State object itself rather than a snapshot, together with
                        // the launcher that returns the customer pick, and the current editing
                        // flag.
                        CustomerSelection(
                            customerResultLauncher,
                            state,
                            isEditingOrCreating.value,
                        )
                    }

                    // Notes for timesheet
                    if (state.value.notesPermissionStatus != NotesPermissionStatus.DISABLED) {
                        // A null note is passed as an empty string, together with the permission
                        // status, which here is anything but DISABLED.
                        NotesTimesheetItem(
                            model,
                            isEditingOrCreating.value,
                            state.value.notes ?: "",
                            state.value.notesPermissionStatus,
                        )
                        // The divider belongs to the notes block, so with notes disabled the
                        // column ends without a trailing divider.
                        TimeViewDivider()
                    }
                }

                // Shows Save only while editing or creating and the midnight-split sheet is
                // closed. Example: after a save that triggered a midnight split, the sheet flag
                // turns true and the label switches to Done even though editing is still true.
                val buttonText =
                    if (isEditingOrCreating.value && !showMidnightSplitInfoBottomSheet.value) {
                        stringResource(R.string.save)
                    } else {
                        stringResource(R.string.done)
                    }

                // Aligned in the outer Box rather than placed in the scroll column, so it stays at
                // the bottom over the scrolling content. The click handler gets the editing flag,
                // state and isDirty, so it can act on all three.
                BottomTimesheetButton(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    buttonText = buttonText,
                    actionType = state.value.viewState.isSaving,
                    clickHandler = SaveTimesheetAction(scope, model, activity, isEditingOrCreating, state, isDirty),
                )
            }

            // Discard confirmation. Dismissing hides the sheet first and clears the flag only once
            // the sheet is no longer visible, so an interrupted hide leaves the composable in
            // place.
            if (showUnsavedChangesBottomSheet.value) {
                ActionConfirmationBottomSheet(
                    onPrimaryActionConfirm = DiscardAndFinishAction(activity, scope, sheetState, showUnsavedChangesBottomSheet),
                    onDismiss = {
                        scope.launch { sheetState.hide() }
                            .invokeOnCompletion {
                                // Checked after the hide coroutine completes or is cancelled.
                                // Clearing the flag while the sheet is still showing would remove
                                // it abruptly.
                                if (!sheetState.isVisible) {
                                    showUnsavedChangesBottomSheet.value = false
                                }
                            }
                    },
                    onSecondaryActionConfirm = UnsavedChangesDismissAction(scope, sheetState, showUnsavedChangesBottomSheet),
                    sheetState = sheetState,
                    bottomSheetTitle = stringResource(R.string.are_you_sure_confirmation),
                    bottomSheetDescription = stringResource(R.string.discard_changes_description),
                    mainActionButtonText = stringResource(R.string.discard),
                    secondaryActionButtonText = stringResource(R.string.continue_editing),
                    isDestructiveButton = true,
                    isLoading = false,
                )
            }
            // Delete confirmation, sharing the same SheetState as the discard sheet. Its primary
            // button shows loading while isSaving equals TIMESHEET_DELETE.
            if (showDeleteTimesheetBottomSheet.value) {
                ActionConfirmationBottomSheet(
                    onPrimaryActionConfirm = DeleteTimesheetConfirmAction(scope, model),
                    onDismiss = {
                        scope.launch { sheetState.hide() }
                            .invokeOnCompletion {
                                // Same hide-then-clear order as the discard sheet above.
                                if (!sheetState.isVisible) {
                                    showDeleteTimesheetBottomSheet.value = false
                                }
                            }
                    },
                    onSecondaryActionConfirm = DeleteTimesheetCancelAction(scope, sheetState, showDeleteTimesheetBottomSheet, model),
                    sheetState = sheetState,
                    bottomSheetTitle = stringResource(R.string.title_timesheet_delete),
                    bottomSheetDescription = stringResource(R.string.desc_timesheet_delete),
                    mainActionButtonText = stringResource(R.string.cta_text_timesheet_delete),
                    secondaryActionButtonText = stringResource(R.string.cancel),
                    isDestructiveButton = true,
                    isLoading = state.value.viewState.isSaving == TimesheetSaveType.TIMESHEET_DELETE,
                )
            }

            // created timesheet screen close and update actionlist
            if (state.value.mode == TimesheetViewModelMode.CreateTimesheet && state.value.viewState.didSave == TimesheetSaveType.TIMESHEET_CREATE) {
                // This check runs in the composition body, not in an effect, so it repeats on
                // every recomposition while didSave stays TIMESHEET_CREATE. Setting the flag to
                // true again changes nothing, which keeps the repeats harmless.
                if (state.value.viewState.midnightSplit) {
                    // show midnight split info bottom sheet
                    showMidnightSplitInfoBottomSheet.value = true
                } else {
                    // Without a midnight split, listeners are told about the new timesheet before
                    // the activity closes. With a split, this step is left to the midnight-split
                    // sheet's dismiss handler.
                    TimesheetActionState.notifyTimesheetCreated()
                    activity.finish()
                }
            }
            // edit existing timesheet screen close and update actionlist
            if (state.value.mode == TimesheetViewModelMode.ExistingTimesheet &&
                state.value.viewState.didSave == TimesheetSaveType.TIMESHEET_EDIT
            ) {
                // Same branching as creation, but it applies only to an existing timesheet saved
                // as TIMESHEET_EDIT.
                if (state.value.viewState.midnightSplit) {
                    // show midnight split info bottom sheet
                    showMidnightSplitInfoBottomSheet.value = true
                } else {
                    // Signals the update to TimesheetActionState, then closes the screen.
                    TimesheetActionState.notifyTimesheetUpdated()
                    activity.finish()
                }
            }
            // A completed delete has no midnight-split branch: it always notifies and finishes.
            if (state.value.mode == TimesheetViewModelMode.ExistingTimesheet &&
                state.value.viewState.didSave == TimesheetSaveType.TIMESHEET_DELETE
            ) {
                TimesheetActionState.notifyTimesheetDeleted()
                activity.finish()
            }

            if (showMidnightSplitInfoBottomSheet.value) {
                // Read from the model on every recomposition while the sheet is open, then handed
                // to the dismiss handler together with the activity and the sheet flag.
                val params = model.getTimesheetCreationType()

                // The split explanation shown after a save. The onDismiss handler receives scope,
                // activity, model, the creation type and the flag.
                MidnightSplitBottomSheetUI(
                    state = state.value,
                    model = model,
                    onDismiss = TimesheetScreenMidnightSplitConfirm(scope, activity, model, params, showMidnightSplitInfoBottomSheet),
                    isVisible = false,
                )
            }
        }
    }
}
