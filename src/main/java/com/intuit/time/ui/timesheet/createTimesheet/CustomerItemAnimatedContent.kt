/*
 * Shows the customer row of the timesheet form, then a divider, inside an animated visibility
 * block. The class holds a result launcher and two state holders, and Content reads them during
 * composition so the row follows state changes.
 */
package com.intuit.time.ui.timesheet.createTimesheet

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.intuit.time.ui.customer.composables.CustomerTimesheetItem
import com.intuit.time.ui.timesheet.timeClock.TimeViewDivider
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

private class CustomerItemAnimatedContent(
    private val customerResultLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val stateDelegate: State<TimesheetState>,
    private val isTimesheetEditableDelegate: MutableState<Boolean>,
) {
    @Composable
    fun AnimatedVisibilityScope.Content() {
        Column {
            CustomerTimesheetItem(
                customerName = stateDelegate.value.selectedCustomer?.name ?: "",
                resultLauncher = customerResultLauncher,
                isEditable = isTimesheetEditableDelegate.value,
                error = stateDelegate.value.error,
            )
            TimeViewDivider()
        }
    }
}
