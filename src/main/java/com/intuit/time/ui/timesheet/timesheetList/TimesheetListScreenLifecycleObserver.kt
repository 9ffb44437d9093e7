/*
 * Reloads the timesheet list days each time the observed lifecycle reaches resume, unless the
 * current list state reports that a load is already under way. The reload event is sent from an IO
 * coroutine in the given scope, and all other lifecycle events are ignored.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class TimesheetListScreenLifecycleObserver(
    private val scope: CoroutineScope,
    private val stateDelegate: State<TimesheetListState>,
    private val viewModel: TimesheetListViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The isLoading check keeps a second load from starting on top of one in progress,
                // for example when the screen resumes during the first fetch.
                if (!timesheetListScreenState(stateDelegate).isLoading) {
                    scope.launch(Dispatchers.IO) {
                        viewModel.onEvent(
                            TimesheetListEvent.LoadTimesheetListDays(false),
                        )
                    }
                }
            }
            else -> Unit
        }
    }
}
