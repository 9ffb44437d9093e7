package com.intuit.time.ui.notes

import androidx.compose.runtime.MutableState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockNotesTracking
import kotlinx.coroutines.delay

/**
 * Triggers closing the Time Clock Notes Screen with a small delay and tracks the engagement through
 * [TimesheetViewModel].
 *
 * @param visible The visibility state used to animate the sheet.
 * @param onDismiss The callback triggered when the UI finishes dismissing.
 * @param viewModel The timesheet view model.
 * @param timesheetCreationTypeMap Creation type map used for analytics event.
 */
internal suspend fun NotesScreenDismiss(
    visible: MutableState<Boolean>,
    onDismiss: () -> Unit,
    viewModel: TimesheetViewModel,
    timesheetCreationTypeMap: Map<String, String>
) {
    visible.value = false
    // Hiding first and waiting 200 ms lets the exit animation run before onDismiss removes the
    // sheet.
    delay(200L)
    onDismiss()
    // Sent only after onDismiss returns. Cancelling during the delay skips both onDismiss and this
    // event.
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(
            TimeClockNotesTracking.NoteClosedEngagedEvent(
                timesheetCreationTypeMap
            )
        )
    )
}
