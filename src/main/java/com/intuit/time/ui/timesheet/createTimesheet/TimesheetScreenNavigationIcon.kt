/*
 * Draws a close icon button for the timesheet screen. A click reads the shared isDirty state, then
 * either raises the unsaved-changes bottom sheet flag or finishes the Activity. In both cases a
 * coroutine in the given scope reports a close tracking event. The event depends on whether the
 * current TimesheetState is editable.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.app.Activity
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetTabTracking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val TimesheetScreenNavigationIcon: @Composable (Activity, CoroutineScope, MutableState<Boolean>, MutableState<Boolean>, TimesheetViewModel, State<TimesheetState>) -> Unit = { activity,
  scope,
  isDirty,
  showUnsavedChangesBottomSheet,
  viewModel,
  state ->
  IconButton(
        onClick = {
          // Unsaved edits ask for confirmation before the screen is closed
          if (isDirty.value) {
            showUnsavedChangesBottomSheet.value = true
          } else {
            // With no unsaved edits, the Activity is finished at once and this button saves
            // nothing.
            activity.finish()
          }
          scope.launch {
            // The event is sent even when the close waits on the bottom sheet, and the state is
            // read only when the coroutine runs.
            if (state.value.isEditable) {
              viewModel.onEvent(TimesheetEvent.TrackEvent(TimesheetTabTracking.CloseTimesheetEngagedEvent()))
            } else {
              viewModel.onEvent(TimesheetEvent.TrackEvent(TimesheetTabTracking.CloseTimesheetAfterViewingNoEditAccessEngagedEvent()))
            }
          }
        },
        content = {
          Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        },
      )
}
