/*
 * Wraps sheet dismissal as a no-argument function that hides the sheet in the given scope, then
 * clears its visibility flag when that coroutine finishes.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Dismisses the delete-timesheet bottom sheet. */
@OptIn(ExperimentalMaterial3Api::class)
internal data class TimesheetScreenDeleteSheetDismiss(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showDeleteTimesheetBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // Cleared only when the sheet ended hidden, so a cancelled hide leaves the flag true.
            if (!sheetState.isVisible) {
                showDeleteTimesheetBottomSheet.value = false
            }
        }
    }
}
