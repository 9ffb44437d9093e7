package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The time clock screen's state reads and flag writes that its action classes call.

internal fun State<TimesheetState>.timeClockScreenState(): TimesheetState = value

internal fun currentTimesheetState(timesheetState: State<TimesheetState>): TimesheetState = timesheetState.value

internal fun MutableState<Boolean>.isMidnightSplitAcknowledged(): Boolean = value

internal fun MutableState<Boolean>.setShowCancelClockInBottomSheet(newValue: Boolean) {
    value = newValue
}

internal fun MutableState<Boolean>.setShowMidnightSplitInfoBottomSheet(newValue: Boolean) {
    value = newValue
}

internal fun MutableState<Boolean>.setStartCustomerSelectionForClockIn(newValue: Boolean) {
    value = newValue
}

internal fun setShowAlreadyClockedInMessage(showAlreadyClockedInMessage: MutableState<Boolean>, newValue: Boolean) {
    showAlreadyClockedInMessage.value = newValue
}

internal fun setShowSwitchBottomSheet(showSwitchBottomSheet: MutableState<Boolean>, newValue: Boolean) {
    showSwitchBottomSheet.value = newValue
}

internal fun setShowLoadingIndicator(showLoadingIndicator: MutableState<Boolean>, newValue: Boolean) {
    showLoadingIndicator.value = newValue
}

internal fun setStartCustomerSelectionForSwitch(startCustomerSelectionForSwitch: MutableState<Boolean>, newValue: Boolean) {
    startCustomerSelectionForSwitch.value = newValue
}

internal fun setIsSwitching(isSwitching: MutableState<Boolean>, newValue: Boolean) {
    isSwitching.value = newValue
}

/**
 * Hides the sheet, then clears its show flag once it is no longer visible.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun SheetState.hideBottomSheet(scope: CoroutineScope, showBottomSheet: MutableState<Boolean>) {
    scope.launch { hide() }.invokeOnCompletion {
        if (!isVisible) {
            showBottomSheet.value = false
        }
    }
}

/**
 * Closes the midnight split sheet and goes to the timesheet list; acknowledged marks the split as seen.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun dismissMidnightSplitSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    navigateToTimesheetList: () -> Unit,
    showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    midnightSplitAcknowledged: MutableState<Boolean>,
    acknowledged: Boolean = false,
) {
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        if (!sheetState.isVisible) {
            showMidnightSplitInfoBottomSheet.value = false
            if (acknowledged) {
                midnightSplitAcknowledged.value = true
            }
            navigateToTimesheetList()
        }
    }
}
