/*
 * Function object that closes the filter bottom sheet through the held visibility state.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState

class HideFilterBottomSheet(private val showFilterBottomSheet: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        setShowFilterBottomSheet(showFilterBottomSheet, false)
    }
}
