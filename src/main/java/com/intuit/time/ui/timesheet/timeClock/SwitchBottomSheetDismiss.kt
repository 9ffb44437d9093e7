/*
 * Callback that hides the switch confirmation bottom sheet by setting its visibility state to
 * false.
 */
package com.intuit.time.ui.timesheet.timeClock

import androidx.compose.runtime.MutableState

/**
 * Switch Confirmation Dismiss Handler
 */
internal class SwitchBottomSheetDismiss(
    private val showSwitchBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowSwitchBottomSheet(showSwitchBottomSheet, false)
    }
}
