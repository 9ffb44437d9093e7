/*
 * Turns the shared timesheet action into a short Snackbar with a dismiss label. The composable
 * collects the action flow, restarts its effect on each change, picks a localized message by
 * action kind, shows the Snackbar and then clears the action so the next notice can post.
 */
package com.intuit.time.ui.timesheet.utils

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import com.intuit.time.R

/**
 * Composable function to show Snackbar for timesheet actions.
 */
@Composable
fun ShowTimesheetActionSnackbar(snackbarHostState: SnackbarHostState) {
    val action by TimesheetActionState.action.collectAsState()
    val context = LocalContext.current

    // A new action cancels the running effect, dismissing any Snackbar still shown, and the null
    // written by the reset restarts it with nothing to do.
    LaunchedEffect(action) {
        action?.let { currentAction ->
            val message = when (currentAction.type) {
                TimesheetActionType.CREATED -> {
                    if (currentAction.isMidnightSplit) {
                        context.getString(R.string.timesheets_added)
                    } else {
                        context.getString(R.string.timesheet_added)
                    }
                }

                TimesheetActionType.UPDATED -> {
                    context.getString(R.string.timesheet_updated)
                }

                TimesheetActionType.DELETED -> {
                    context.getString(R.string.timesheet_deleted)
                }
            }
            val dismissText = context.getString(R.string.dismiss)
            // Suspends until the Snackbar is dismissed or times out, so the reset runs only
            // afterwards.
            snackbarHostState.showSnackbar(
                message = message,
                actionLabel = dismissText,
                duration = SnackbarDuration.Short,
            )
            // Reset after showing
            TimesheetActionState.resetAction()
        }
    }
}
