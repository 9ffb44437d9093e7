/*
 * Sets the cancel-clock-in sheet flag to true on each call; CancelClockInEffect lowers it after a
 * clock-out save.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState

internal class ShowCancelClockInSheetAction(
    private val showCancelClockInBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCancelClockInBottomSheet.setShowCancelClockInBottomSheet(true)
    }
}
