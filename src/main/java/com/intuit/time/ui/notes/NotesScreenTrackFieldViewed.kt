package com.intuit.time.ui.notes

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimeClockNotesTracking

/**
 * Tracks a field-view event through the [TimesheetViewModel] with the given
 * [timesheetCreationTypeMap].
 *
 * @param viewModel The timesheet view model.
 * @param timesheetCreationTypeMap The creation type map for tracking.
 */
internal suspend fun NotesScreenTrackFieldViewed(
    viewModel: TimesheetViewModel,
    timesheetCreationTypeMap: Map<String, String>,
) {
    // Reports that the notes field was viewed; the creation type map becomes the payload of the
    // tracking event.
    viewModel.onEvent(
        TimesheetEvent.TrackEvent(
            TimeClockNotesTracking.SelectNotesFieldViewedEvent(timesheetCreationTypeMap)
        )
    )
}
