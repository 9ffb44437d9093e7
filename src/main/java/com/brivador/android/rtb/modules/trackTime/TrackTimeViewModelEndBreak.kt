/*
 * Ends a break by stamping the given timesheet's end with the current time and sending the action
 * through TrackTimeTestDelegate. It then marks EndBreakWorkflow ended or failed and hands the
 * result to handleTimesheetResult. Failures are logged with the timesheet details. It runs in the
 * caller's coroutine and does not catch exceptions.
 */
package com.brivador.android.rtb.modules.trackTime

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.TrackTimeAction
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TimesheetRequestResult
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.workflow.EndBreakWorkflow

import java.util.Date

internal class TrackTimeViewModelEndBreak(
    private val action: TrackTimeAction,
    private val safeActiveTimesheet: BrivaDorTimesheet,
    private val viewModel: TrackTimeViewModel
) {

    /**
     * Any exception from the request propagates to the caller, and handleTimesheetResult is then
     * not reached.
     */
    suspend operator fun invoke() {
        // Two separate Date reads: startTime is the reference passed to handleTimesheetResult,
        // endTime becomes the break's end.
        val startTime = Date()
        val endTime = Date()
        // Overwrites any end already on the timesheet.
        safeActiveTimesheet.end = endTime
        val result: TimesheetRequestResult =
            TrackTimeTestDelegate.handleTrackTimeAction(action, safeActiveTimesheet)
        if (result.success) {
            EndBreakWorkflow.end()
        } else {
            EndBreakWorkflow.fail("timesheet save failed")
            WLog.error("There was a problem ending the break for user ${viewModel.currentUser.id} for break timesheet ${safeActiveTimesheet.jobcodeId} with start ${safeActiveTimesheet.start} ending $endTime")
            val jobcodeId = safeActiveTimesheet.jobcodeId
            val timesheet = safeActiveTimesheet
            if (BreakRuleService.isFullBreakRequired(jobcodeId)) {
                // The logged duration is in milliseconds; a null start counts as 0, so the value
                // is then endTime's whole epoch time.
                WLog.error("Break had a required break duration of ${BreakRuleService.getBreakDurationTimeSeconds(jobcodeId)} and current timesheet duration is ${(endTime.time - (timesheet.start?.time ?: 0L))}")
            }
        }

        // Called for both success and failure.
        viewModel.handleTimesheetResult(result, action, startTime)
    }
}
