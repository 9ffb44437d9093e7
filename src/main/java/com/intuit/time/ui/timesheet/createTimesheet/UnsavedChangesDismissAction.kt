/*
 * Wraps sheet dismissal in a no-argument function, so it can be passed as the unsaved-changes
 * sheet's dismiss callback.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Dismisses the unsaved changes bottom sheet.
 */
internal class UnsavedChangesDismissAction(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val showUnsavedChangesBottomSheet: MutableState<Boolean>,
) : () -> kotlin.Unit {

    /**
     * The three captured values are handed over unchanged. This class adds no tracking and no
     * state of its own.
     */
    override operator fun invoke() {
        dismissUnsavedChangesSheet(
            scope = scope,
            sheetState = sheetState,
            showUnsavedChangesBottomSheet = showUnsavedChangesBottomSheet,
        )
    }
}
