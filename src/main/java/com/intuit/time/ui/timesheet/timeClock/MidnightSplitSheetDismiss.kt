/*
 * Callback that closes the midnight split bottom sheet without acknowledging it and without
 * sending any tracking event. Each argument goes straight to the shared dismissMidnightSplitSheet
 * helper.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Midnight Split Sheet Dismiss Callback
 */
internal class MidnightSplitSheetDismiss(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val navigateToTimesheetList: () -> Unit,
    private val showMidnightSplitInfoBottomSheet: MutableState<Boolean>,
    private val midnightSplitAcknowledged: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // acknowledged is left at the helper's default here, unlike in the acknowledge callback,
        // which passes true.
        dismissMidnightSplitSheet(
            scope,
            sheetState,
            navigateToTimesheetList,
            showMidnightSplitInfoBottomSheet,
            midnightSplitAcknowledged
        )
    }
}
