package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModelMode

/** A timesheet is editable while it is being created or when its state allows editing. */
internal class TimesheetScreenEditableUpdate(
    private val state: State<TimesheetState>,
    private val isTimesheetEditable: MutableState<Boolean>
) {
    fun update() {
        // In create mode isEditable() is not consulted, so the flag is true even where it would
        // return false.
        isTimesheetEditable.value = state.value.mode == TimesheetViewModelMode.CreateTimesheet ||
                state.value.isEditable
    }
}
