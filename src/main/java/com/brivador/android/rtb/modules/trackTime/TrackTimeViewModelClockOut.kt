/*
 * Clocks out a timesheet for a plain clock-out, a switch or the start of a break. The modified
 * timesheet is used when given, otherwise the view model's active one. A timesheet missing
 * required fields makes it queue a ClockOutCallback and open field selection, and one that
 * qualifies for clock-out options opens end-time selection instead. Otherwise it starts a
 * performance timer and launches the request on an IO coroutine in viewModelScope. Success ends
 * the workflow and may show surveys, and for switch or break runs the next queued action. Errors
 * go to handleClockoutException.
 */
package com.brivador.android.rtb.modules.trackTime

import androidx.lifecycle.viewModelScope

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.survey.CapabilitySurveyService
import com.brivador.android.modules.survey.ClockOutCesSurvey
import com.brivador.android.modules.survey.Survey
import com.brivador.android.rtb.modules.appPerformance.TrackTimePerformanceManager
import com.brivador.android.rtb.modules.appPerformance.TrackTimeWorkflowType
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.ClockActionStack
import com.brivador.android.rtb.modules.trackTime.TrackTimeViewModel.TrackTimeAction
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TimesheetRequestResult
import com.brivador.android.rtb.modules.trackTime.trackTimeRequestTest.TrackTimeTestDelegate
import com.brivador.android.rtb.modules.workflow.ClockOutButtonPressWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TrackTimeViewModelClockOut(
    private val forSwitch: Boolean,
    private val forBreak: Boolean,
    private val viewModel: TrackTimeViewModel,
    private val modifiedTimesheet: BrivaDorTimesheet?,
    private val endTime: Date?,
    private val canShowClockOutOptions: Boolean,
    private val screenName: ScreenTrackingName?
) {

    /**
     * Returns once the request coroutine is launched, not when it finishes, and does nothing if
     * neither modifiedTimesheet nor activeTimesheet is present.
     */
    suspend operator fun invoke() {
        WLog.info("Clocking out forSwitch: $forSwitch forBreak: $forBreak")
        // Runs before the fallback reads activeTimesheet, so that read follows the reload.
        viewModel.reloadClockState()
        val timesheet = modifiedTimesheet ?: viewModel.activeTimesheet
        timesheet ?: return

        // A supplied endTime overwrites the timesheet's end before validation, so both the check
        // and the request see it; a null endTime keeps the existing end.
        endTime?.let { timesheet.end = it }

        try {
            if (!TimesheetService.timesheetIsValidToClockOut(timesheet)) {
                WLog.info("Timesheet not valid for clock out. Local timesheet id: ${timesheet.localId}")
                ClockOutButtonPressWorkflow.cancel("Missing required fields")
                // Stores a ClockOutCallback built from the same arguments in nextActions under
                // CLOCK_OUT before the field selection is shown.
                viewModel.nextActions.push(mapOf(ClockActionStack.CLOCK_OUT to ClockOutCallback(viewModel, forSwitch, endTime, forBreak, screenName)))
                withContext(Dispatchers.Main) {
                    clockOutSelectRequiredFields(viewModel, forSwitch)
                }
                return
            }

            // A false canShowClockOutOptions skips this branch entirely; when taken, no request is
            // sent here and selectEndTime gets the same forSwitch and forBreak flags.
            if (canShowClockOutOptions && TimesheetService.shouldShowClockoutOptions(timesheet)) {
                WLog.info("Showing clock out options")
                ClockOutButtonPressWorkflow.cancel("Show clock out bottomsheet")
                viewModel.timesheetActions.selectEndTime(forSwitch, forBreak)
                return
            }

            // forSwitch wins over forBreak, so both true yields SWITCH_CLOCK_OUT.
            val action =
                if (forSwitch) {
                    TrackTimeAction.SWITCH_CLOCK_OUT
                } else if (forBreak) {
                    TrackTimeAction.CLOCK_OUT_TO_START_BREAK
                } else {
                    TrackTimeAction.CLOCK_OUT
                }
            // The timer type mirrors the action; the else branch only ever sees CLOCK_OUT.
            when (action) {
                TrackTimeAction.SWITCH_CLOCK_OUT ->
                    TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.SWITCH_PERFORMANCE)
                TrackTimeAction.CLOCK_OUT_TO_START_BREAK ->
                    TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.TAKE_BREAK_PERFORMANCE)
                else ->
                    TrackTimePerformanceManager.captureEventStartTime(TrackTimeWorkflowType.CLOCK_OUT_PERFORMANCE)
            }

            // The coroutine outlives invoke, so the outer catch cannot see failures thrown inside
            // it; the inner try covers the request itself.
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                val startTime = Date()
                val result: TimesheetRequestResult = try {
                    // Stamps the current time only when the end is still unset, e.g. no endTime
                    // passed and the timesheet had none.
                    if (timesheet.end == null) {
                        timesheet.end = Date()
                    }
                    TrackTimeTestDelegate.handleTrackTimeAction(action, timesheet, screenName = screenName)
                } catch (exception: Exception) {
                    // After an exception, handleTimesheetResult and doNextAction are both skipped.
                    viewModel.handleClockoutException(exception)
                    return@launch
                }
                if (result.success) {
                    ClockOutButtonPressWorkflow.end()
                    ClockOutCesSurvey.incrementDistinctDayRequirement()
                    WLog.info("Clocked out successfully forSwitch: $forSwitch forBreak: $forBreak")
                    // Surveys are offered only when nothing is queued in nextActions and an
                    // activity is available.
                    if (viewModel.nextActions.isEmpty()) {
                        BrivaDorMobile.activity?.let {
                            CapabilitySurveyService.showSurveyIfNeeded(
                                it,
                                listOf(Survey.Prs, Survey.AppReview, ClockOutCesSurvey)
                            )
                        }
                    }
                }
                // Runs for both success and failure, with startTime taken just before the request.
                viewModel.handleTimesheetResult(result, action, startTime)
                // Only switch and break continue to the next queued action, and only after
                // success; a plain clock-out leaves nextActions untouched.
                if (result.success && (forSwitch || forBreak)) {
                    viewModel.doNextAction()
                }
            }
        } catch (exception: Exception) {
            // Catches failures from the steps before the launch, such as validation or timer
            // capture.
            viewModel.handleClockoutException(exception)
        }
    }
}
