/*
 * Writes a new custom-field map onto the active timesheet and submits the given track-time action
 * through the test delegate. If the request succeeds, it may post a "saved" message to the view
 * model and write the fields again. The response always goes to the view model's result handler.
 * The timesheet is changed in place and shared with the caller.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomField
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockWorkflowEventMessages
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import java.util.Date

internal suspend fun handleCustomFieldsMapCoroutine(
    action: TrackTimeViewModel.TrackTimeAction,
    activeTimesheet: BrivaDorTimesheet,
    alertWhenSaved: Boolean,
    changedCustomFieldIds: Set<Int>,
    model: TrackTimeViewModel,
    setLocalCustomFieldsOnActiveIfDiff: Boolean,
    newCustomFields: Map<Int, String>,
) {
    // Captured before the request and passed to handleTimesheetResult together with the response.
    val startTime = Date()
    activeTimesheet.setLocalCustomFieldsAsBrivaDorIds(newCustomFields)

    val response =
        TrackTimeTestDelegate.handleTrackTimeAction(action, activeTimesheet)

    if (response.success) {
        if (alertWhenSaved &&
            TimeClockWorkflowEventMessages.CustomFields.enabled
        ) {
            val message =
                if (changedCustomFieldIds.size == 1) {
                    val customFieldId = changedCustomFieldIds.first()
                    val customFieldName = BrivaDorCustomField(BrivaDorMobile.getContext(), customFieldId).name
                    customFieldName
                } else {
                    TimeClockWorkflowEventMessages.CustomFields.getStringIfEnabled()
                }

            model.timeClockWorkflowEventMessage.postValue(message)
        }

        // This second write happens only after a successful response.
        if (setLocalCustomFieldsOnActiveIfDiff) {
            activeTimesheet.setLocalCustomFieldsAsBrivaDorIds(newCustomFields)
        }
    }
    // Runs on both success and failure, so the view model always sees the outcome.
    model.handleTimesheetResult(response, action, startTime)
}
