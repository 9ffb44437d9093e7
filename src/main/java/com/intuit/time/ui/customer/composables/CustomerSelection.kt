package com.intuit.time.ui.customer.composables

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

/**
 * The customer row of the timesheet form: shows the selected customer (and the customer-required
 * error) and, while editable, opens the customer picker through [resultLauncher].
 */
@Composable
fun CustomerSelection(
    resultLauncher: ActivityResultLauncher<Intent>,
    state: State<TimesheetState>,
    isEditable: Boolean,
) {
    CustomerTimesheetItem(
        customerName = state.value.selectedCustomer?.name.orEmpty(),
        resultLauncher = resultLauncher,
        isEditable = isEditable,
        error = state.value.error,
    )
}
