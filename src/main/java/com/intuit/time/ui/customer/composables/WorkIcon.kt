package com.intuit.time.ui.customer.composables

import androidx.compose.runtime.Composable
import com.intuit.time.R
import com.intuit.workforcecommons.compose.ListItemIcon

/**
 * The customer (job) icon at the start of the timesheet's customer row.
 */
@Composable
fun WorkIcon() {
    ListItemIcon(icon = R.drawable.ic_manage_jobs)
}
