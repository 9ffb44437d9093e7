/*
 * Handles a tap on the filter control by taking two steps. It first shows the filter bottom sheet
 * by setting the shared visibility state. It then records a filter-engaged tracking event through
 * the view model on a background coroutine.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListEvent
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.tracking.TimesheetFiltersTracking

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private class TimesheetListScreenFilterClick(
    private val scope: CoroutineScope,
    private val showFilterBottomSheetDelegate: MutableState<Boolean>,
    private val viewModel: TimesheetListViewModel,
) : () -> Unit {
    override fun invoke() {
        timesheetListScreenSetShowFilterBottomSheet(
            isVisible = true,
            showFilterBottomSheetDelegate = showFilterBottomSheetDelegate,
        )
        // The sheet becomes visible before this coroutine starts. Sending the tracking event on
        // the IO dispatcher lets the click return at once, without waiting for tracking.
        scope.launch(Dispatchers.IO) {
            viewModel.onEvent(
                TimesheetListEvent.TrackEvent(
                    TimesheetFiltersTracking.TimesheetFilterEngagedEvent(),
                ),
            )
        }
    }
}
