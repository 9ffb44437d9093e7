/*
 * Swipe confirmation callback for one entry. An end-to-start swipe stores that entry in the shared
 * confirmation state, and every swipe is refused, so the item never stays dismissed.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem

private class TimesheetDaySectionItemDismissState(
    private val entry: TimesheetListItem,
    private val showDeleteTimesheetConfirmationForEntry: MutableState<TimesheetListItem?>
) : (SwipeToDismissBoxValue) -> Boolean {
    override fun invoke(value: SwipeToDismissBoxValue): Boolean {
        // Other values, such as StartToEnd or Settled, leave the confirmation state untouched.
        if (value == SwipeToDismissBoxValue.EndToStart) {
            // Show confirmation dialog
            showDeleteTimesheetConfirmationForEntry.value = entry
        }

        // Don't actually delete until confirmed
        return false
    }
}
