package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hides the sheet, then clears its show flag once it is no longer visible.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun dismiss(scope: CoroutineScope, sheetState: SheetState, showBottomSheet: MutableState<Boolean>) {
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        if (!sheetState.isVisible) {
            showBottomSheet.value = false
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
internal fun dismissDeleteTimesheetSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    showDeleteTimesheetBottomSheet: MutableState<Boolean>,
) = dismiss(scope, sheetState, showDeleteTimesheetBottomSheet)

@OptIn(ExperimentalMaterial3Api::class)
internal fun dismissUnsavedChangesSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    showUnsavedChangesBottomSheet: MutableState<Boolean>,
) = dismiss(scope, sheetState, showUnsavedChangesBottomSheet)
