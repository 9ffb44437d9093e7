/*
 * Handles a tap on the delete icon by setting the shared flag that shows the delete-timesheet
 * bottom sheet, then sending a tracking event to the view model.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val TimesheetScreenDeleteIconClick: (CoroutineScope, MutableState<Boolean>, TimesheetViewModel) -> Unit = { scope,
  showDeleteTimesheetBottomSheet,
  viewModel ->
  showDeleteTimesheetBottomSheet.value = true
  scope.launch {
    // Tracking runs in a launched coroutine, so the sheet is shown without waiting for it.
    viewModel.onEvent(TimesheetEvent.TrackEvent(TimesheetTabTracking.DeleteTimesheetIconEngagedEvent()))
  }
}
