/*
 * Shows an indefinite snackbar saying the user is already clocked in, with the timesheet's start
 * time, and then clears the flag that asked for it. invoke is a plain suspend method, not a
 * callback type, so the caller must run it in a coroutine.
 */
package com.intuit.time.ui.timesheet.timeClock

import android.content.Context

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.time.R
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetState

/**
 * Handles Already Clocked in Snackbar
 */
internal class AlreadyClockedInSnackbar(
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val timesheetState: State<TimesheetState>,
    private val showAlreadyClockedInMessage: MutableState<Boolean>
) {
    suspend fun invoke() {
        // showSnackbar suspends until the snackbar is dismissed, so the flag below is reset only
        // afterwards. A null startTime is passed on as null.
        snackbarHostState.showSnackbar(
            getAlreadyClockedInMessage(
                currentTimesheetState(timesheetState).startTime?.toDateTime(),
                context
            ),
            context.getString(R.string.dismiss),
            withDismissAction = false,
            duration = SnackbarDuration.Indefinite
        )
        setShowAlreadyClockedInMessage(showAlreadyClockedInMessage, false)
    }
}
