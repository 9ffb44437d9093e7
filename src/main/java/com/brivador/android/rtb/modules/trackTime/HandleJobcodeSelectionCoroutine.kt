/*
 * Sets a new jobcode and custom fields on the active timesheet and submits the action. It passes
 * the response to the view model, then posts a customer-changed message only if the jobcode
 * actually changed.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.trackTime.timeClock.TimeClockWorkflowEventMessages
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.utils.extensions.KtLiveData
import java.util.Date

internal suspend fun handleJobcodeSelectionCoroutine(
    activeTimesheet: BrivaDorTimesheet,
    jobcodeId: Int,
    action: TrackTimeViewModel.TrackTimeAction,
    model: TrackTimeViewModel,
    eventMessage: KtLiveData<String?>,
    customFields: HashMap<Int, String>?,
) {
    val startTime = Date()
    // Must be computed before the assignment below; afterwards the two ids would always match.
    val customerChanged = (activeTimesheet.jobcodeId != jobcodeId)
    activeTimesheet.jobcodeId = jobcodeId
    activeTimesheet.setLocalCustomFieldsAsBrivaDorIds(customFields)
    val response =
        TrackTimeTestDelegate.handleTrackTimeAction(action, activeTimesheet)

    model.handleTimesheetResult(response, action, startTime)

    // Depends only on the jobcode comparison, not on response success; reselecting jobcode 5 when
    // it is already 5 posts nothing.
    if (customerChanged) {
        eventMessage.postValue(
            TimeClockWorkflowEventMessages.Customer.getStringIfEnabled(),
        )
    }
}
