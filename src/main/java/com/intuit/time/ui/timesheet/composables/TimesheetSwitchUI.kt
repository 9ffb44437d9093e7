/*
 * Shows a confirmation bottom sheet before a timesheet switch, with a "don't ask again" checkbox
 * inside it. TimesheetSwitchBottomSheet keeps the checkbox's latest value and passes it to
 * switchTimesheet when the primary action is confirmed. Each button or dismissal also sends a
 * tracking event to the view model on a coroutine. DontAskAgainCheckbox holds its own checked
 * state and reports every change upward through its callback. A preview renders the same sheet
 * fully expanded with no-op actions.
 */
package com.intuit.time.ui.timesheet.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.intuit.qbdsandroid.compose.QbdsColor
import com.intuit.qbdsandroid.compose.QbdsSelectionControl
import com.intuit.qbdsandroid.compose.SelectionControlsCheckboxConfig
import com.intuit.time.R
import com.intuit.workforcecommons.compose.ActionConfirmationBottomSheet
import com.intuit.workforcecommons.compose.PreviewOptions
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.SwitchTimesheetsTracking
import kotlinx.coroutines.launch

/**
 * Bottom sheet for confirming timesheet switch action
 *
 * @param sheetState bottom sheet state
 * @param switchTimesheet function for switch timesheet action
 * @param dismiss function to dismiss bottom sheet
 */
@Composable
internal fun TimesheetSwitchBottomSheet(
    viewModel: TimesheetViewModel,
    sheetState: SheetState,
    isSwitching: Boolean = false,
    switchTimesheet: (Boolean) -> Unit,
    dismiss: () -> Unit
) {
    // Mirrors the checkbox through DontAskAgainCheckbox's callback and starts false, so confirming
    // without touching the checkbox passes false to switchTimesheet.
    var dontAskAgain by remember { mutableStateOf(false) }
    // Scope tied to this composable, needed because onEvent is called inside launch; its jobs are
    // cancelled when the sheet leaves composition.
    val scope = rememberCoroutineScope()
    ActionConfirmationBottomSheet(
        onPrimaryActionConfirm = {
            switchTimesheet.invoke(dontAskAgain)
            scope.launch {
                // switchTimesheet runs first and synchronously; the tracking event is launched
                // afterwards and does not hold up the switch.
                viewModel.onEvent(TimesheetEvent.TrackEvent(SwitchTimesheetsTracking.ConfirmSwitchTimesheetEngagedEvent()))
            }
        },
        onSecondaryActionConfirm = {
            dismiss.invoke()
            scope.launch {
                // The cancel button and the dismissal below both call dismiss and log the same
                // cancel event, so the tracked data does not tell them apart.
                viewModel.onEvent(TimesheetEvent.TrackEvent(SwitchTimesheetsTracking.CancelSwitchingEngagedEvent()))
            }
        },
        onDismiss = {
            dismiss.invoke()
            scope.launch {
                viewModel.onEvent(TimesheetEvent.TrackEvent(SwitchTimesheetsTracking.CancelSwitchingEngagedEvent()))
            }
        },
        sheetState = sheetState,
        bottomSheetTitle = stringResource(R.string.are_you_sure_confirmation),
        bottomSheetDescription = stringResource(R.string.desc_timesheet_switch_confirmation),
        mainActionButtonText = stringResource(R.string.switch_string),
        secondaryActionButtonText = stringResource(R.string.cancel),
        isDestructiveButton = false,
        isLoading = isSwitching,
        infoComposable = { DontAskAgainCheckbox { dontAskAgain = it } }
    )
}

/**
 * Checkbox row followed by a 1dp divider inset 16dp on each side, used as the sheet's info
 * content.
 */
@Composable
fun DontAskAgainCheckbox(
    onCheckChanged: (Boolean) -> Unit = {}
) {
    // Local state, not hoisted: it starts unchecked on each new composition, and the parent's
    // dontAskAgain learns values only through onCheckChanged.
    var isChecked by remember { mutableStateOf(false) }


    // Arguments are positional: modifier, checkbox config, label text, then null and false as they
    // stand.
    QbdsSelectionControl(
        Modifier,
        SelectionControlsCheckboxConfig(
            isChecked
        ) {
            // Local state is updated before the parent is notified, so the checkbox redraws with
            // the new value.
            isChecked = it
            onCheckChanged(it)
        },
        stringResource(R.string.desc_timesheet_switch_checkbox),
        null,
        false
    )

    HorizontalDivider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 16.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 0.dp,
            ),
        thickness = 1.dp,
        color = QbdsColor.containerBackgroundTertiary.asColor()
    )
}

/**
 * Constructing SheetState directly needs the experimental Material3 opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewOptions.WorkforcePreviews
@Composable
private fun TimesheetSwitchBottomSheetPreview() {
    // initialValue Expanded makes the preview show the sheet open, and density comes from the
    // preview's composition.
    val sheetState = SheetState(
        true,
        LocalDensity.current,
        initialValue = SheetValue.Expanded
    )
    // Calls ActionConfirmationBottomSheet directly rather than TimesheetSwitchBottomSheet, so no
    // view model is needed; actions are no-ops and loading is off.
    ActionConfirmationBottomSheet(
        onPrimaryActionConfirm = {},
        onSecondaryActionConfirm = {},
        onDismiss = { },
        sheetState = sheetState,
        bottomSheetTitle = stringResource(R.string.are_you_sure_confirmation),
        bottomSheetDescription = stringResource(R.string.desc_timesheet_switch_confirmation),
        mainActionButtonText = stringResource(R.string.switch_string),
        secondaryActionButtonText = stringResource(R.string.cancel),
        isDestructiveButton = false,
        isLoading = false,
        infoComposable = { DontAskAgainCheckbox {} },
    )
}
