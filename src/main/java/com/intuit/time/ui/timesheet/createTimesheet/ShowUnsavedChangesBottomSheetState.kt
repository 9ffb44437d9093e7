package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates the mutable boolean state that is used to manage the visibility of
 * the unsaved changes bottom sheet.
 * The state starts as `false`, so the bottom sheet is hidden by default.
 */
val ShowUnsavedChangesBottomSheetState: () -> MutableState<Boolean> = {
    mutableStateOf(false)
}
