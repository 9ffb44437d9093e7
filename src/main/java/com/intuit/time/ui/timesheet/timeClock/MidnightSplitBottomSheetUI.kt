package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import com.intuit.time.R
import com.intuit.workforcecommons.compose.ActionConfirmationBottomSheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.MidnightSplitTracking

/**
 * Tells that a save crossing midnight was split into one timesheet per day. [isVisible] says the
 * sheet was already shown, so its viewed event is sent only when it is newly shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MidnightSplitBottomSheetUI(
    state: TimesheetState,
    model: TimesheetViewModel,
    onDismiss: () -> Unit,
    isVisible: Boolean,
) {
    LaunchedEffect(Unit) {
        if (!isVisible) {
            model.onEvent(TimesheetEvent.TrackEvent(MidnightSplitTracking.ViewMidnightSplitButtonSheetViewedEvent()))
        }
    }
    ActionConfirmationBottomSheet(
        onPrimaryActionConfirm = onDismiss,
        onDismiss = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        bottomSheetTitle = stringResource(R.string.midnight_split_info_title),
        bottomSheetDescription = stringResource(R.string.midnight_split_info_description),
        mainActionButtonText = stringResource(R.string.done),
        isDestructiveButton = false,
        isLoading = state.viewState.isSaving != null,
    )
}
