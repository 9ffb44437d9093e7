package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates the mutable boolean state used by the delete timesheet bottom sheet.
 * This state controls whether or not the delete timesheet bottom sheet should be shown.
 */
val ShowDeleteTimesheetBottomSheetState: () -> MutableState<Boolean> = {
    mutableStateOf(false)
}
