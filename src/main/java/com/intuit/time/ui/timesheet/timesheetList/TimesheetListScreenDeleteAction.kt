package com.intuit.time.ui.timesheet.timesheetList

import com.intuit.time.ui.timesheet.utils.TimesheetActionState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs as the delete callback for a timesheet id: the delete is handled off the main thread, then
 * the deleted notice is posted for the Snackbar.
 */
class TimesheetListScreenDeleteAction(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetListViewModel,
) : (String) -> Unit {

    override fun invoke(timeSheetId: String) {
        // The completion handler runs after this job, so the notice always follows the delete
        // event being handled.
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(TimesheetListEvent.DeleteTimesheet(timeSheetId))
        }.invokeOnCompletion { cause ->
            // Notify timesheet deleted - this will show the Snackbar. onEvent catches a failed
            // delete, so only an item the view model marked deleted posts the notice.
            val deleted = viewModel.state.value.timesheetListHeaders.any { day -> day.timesheetItems.any { it.id == timeSheetId && it.didDelete } }
            if (cause == null && deleted) com.intuit.time.ui.timesheet.utils.TimesheetActionState.notifyTimesheetDeleted()
        }
    }
}
