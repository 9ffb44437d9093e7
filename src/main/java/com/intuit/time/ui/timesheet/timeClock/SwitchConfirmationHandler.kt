/*
 * Handles the confirm action of the switch bottom sheet, taking the sheet's don't-ask-again choice
 * as its one Boolean argument. All work runs in one launched coroutine. It shows the loading
 * indicator, hides the sheet and, if asked, records the opt-out. It then either opens the customer
 * picker or sends a switch event straight to the view model, depending on the current timesheet
 * state.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimeClockFTU
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Handles switch confirmation
 */
internal class SwitchConfirmationHandler(
    private val scope: CoroutineScope,
    private val viewModel: TimesheetViewModel,
    private val customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val showLoadingIndicator: MutableState<Boolean>,
    private val showSwitchBottomSheet: MutableState<Boolean>,
    private val timesheetState: State<TimesheetState>,
    private val startCustomerSelectionForSwitch: MutableState<Boolean>,
    private val isSwitching: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(dontAskAgain: Boolean) {
        scope.launch {
            // Loading and sheet visibility change first, before any view model call, so the sheet
            // closes whichever branch follows.
            setShowLoadingIndicator(showLoadingIndicator, true)
            setShowSwitchBottomSheet(showSwitchBottomSheet, false)
            if (dontAskAgain) {
                // Only a true choice is recorded; false sends no event and leaves the setting as
                // it was.
                viewModel.onEvent(TimesheetEvent.SetDoNotShow(TimeClockFTU.Switch))
            }

            // When customers are visible, the switch waits for a customer to be picked. The switch
            // flag is set before the launch, so it is already true when the picker's result comes
            // back.
            if (currentTimesheetState(timesheetState).customerVisibilityState) {
                setStartCustomerSelectionForSwitch(startCustomerSelectionForSwitch, true)
                customerResultLauncher.launchToCustomerPicker()
            } else {
                // Without customer visibility, isSwitching is raised and the switch is sent at
                // once with a null customer and the current notes.
                setIsSwitching(isSwitching, true)
                viewModel.onEvent(
                    TimesheetEvent.Switch(
                        null,
                        currentTimesheetState(timesheetState).notes
                    )
                )
            }
        }
    }
}
