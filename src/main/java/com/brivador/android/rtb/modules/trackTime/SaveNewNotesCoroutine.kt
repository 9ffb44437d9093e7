/*
 * Puts new notes on the active timesheet, submits the action and lets the view model handle the
 * response. It posts a notes message only when the text differed.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockWorkflowEventMessages
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.utils.extensions.KtLiveData
import java.util.Date

internal suspend fun saveNewNotesCoroutine(
    activeTimesheet: BrivaDorTimesheet,
    newNotes: String,
    action: TrackTimeViewModel.TrackTimeAction,
    model: TrackTimeViewModel,
    eventMessage: KtLiveData<String?>,
) {
    // Passed to handleTimesheetResult with the response.
    val startTime = Date()
    // Set the notes on the timesheet
    // set this no matter what
    val notesChanged = activeTimesheet.notes != newNotes
    activeTimesheet.notes = newNotes
    val response =
        TrackTimeTestDelegate.handleTrackTimeAction(
            action,
            activeTimesheet,
        )

    model.handleTimesheetResult(response, action, startTime)

    // Posted even when the request failed, because it depends only on the earlier text comparison.
    if (notesChanged) {
        eventMessage.postValue(
            TimeClockWorkflowEventMessages.Notes.getStringIfEnabled(),
        )
    }
}
