/*
 * A no-argument action that only closes the unsaved-changes sheet through dismiss, leaving the
 * activity open.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private class DismissUnsavedChangesAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showUnsavedChangesBottomSheetDelegate: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Same dismiss call as the discard action, without finishing anything.
     */
    override fun invoke() {
        dismiss(scope, sheetState, showUnsavedChangesBottomSheetDelegate)
    }
}
