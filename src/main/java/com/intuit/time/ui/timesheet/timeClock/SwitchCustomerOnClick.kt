/*
 * Click handler for switching customers. If the switch first-time-use flag is set, it only opens
 * the switch bottom sheet; otherwise it launches switchOrPickCustomer with the result launcher and
 * the shared switching flags. In both cases it also launches switchEngagedTracking, so every click
 * is recorded whether or not the sheet is shown.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SwitchCustomerOnClick(
    private val scope: CoroutineScope,
    private val state: State<TimesheetState>,
    private val showSwitchBottomSheet: MutableState<Boolean>,
    private val customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val viewModel: TimesheetViewModel,
    private val startCustomerSelectionForSwitch: MutableState<Boolean>,
    private val isSwitching: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Comparing with true treats a null showSwitchFTU the same as false, so null goes straight
        // to switchOrPickCustomer.
        if (state.value.viewState.showSwitchFTU == true) {
            showSwitchBottomSheet.value = true
        } else {
            // The State holder and the two MutableState flags are passed as holders, not values,
            // so the callee works on their current contents and not on a snapshot.
            scope.launch {
                switchOrPickCustomer(
                    customerResultLauncher = customerResultLauncher,
                    viewModel = viewModel,
                    state = state,
                    startCustomerSelectionForSwitch = startCustomerSelectionForSwitch,
                    isSwitching = isSwitching,
                )
            }
        }
        // This is launched separately from the branch above, so the tracking event does not wait
        // for the customer switch to finish.
        scope.launch {
            switchEngagedTracking(
                viewModel
            )
        }
    }
}
