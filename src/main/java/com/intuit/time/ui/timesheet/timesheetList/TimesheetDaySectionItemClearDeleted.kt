/*
 * Hides the delete confirmation once the given entry reports it was deleted, by nulling the shared
 * state.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem

/**
 * Clears [showDeleteTimesheetConfirmationForEntry] once [entry] has been deleted.
 */
private suspend fun clearDeletedTimesheetEntry(
    entry: TimesheetListItem,
    showDeleteTimesheetConfirmationForEntry: MutableState<TimesheetListItem?>
) {
    // If didDelete is false, the state is left as it is and the dialog stays up.
    if (entry.didDelete) showDeleteTimesheetConfirmationForEntry.value = null
}
