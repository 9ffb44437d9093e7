/*
 * Handles the choice of a filter from the bottom sheet by hiding the sheet at once. Then, on an IO
 * coroutine in the given scope, it passes the chosen filter to handleFilterSelection. The current
 * list state and the start and end dates go with it.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListState
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

private class TimesheetListScreenFilterSelectedAction(
    private val scope: CoroutineScope,
    private val showFilterBottomSheetDelegate: MutableState<Boolean>,
    private val viewModel: TimesheetListViewModel,
    private val stateDelegate: State<TimesheetListState>,
    private val startDateDelegate: MutableState<LocalDate>,
    private val endDateDelegate: MutableState<LocalDate>,
) : (String) -> Unit {
    override fun invoke(selectedFilter: String) {
        timesheetListScreenSetShowFilterBottomSheet(
            isVisible = false,
            showFilterBottomSheetDelegate = showFilterBottomSheetDelegate,
        )
        // The helpers that read the state and both dates are called inside this coroutine. They
        // therefore run when it starts, not at the moment of the selection.
        scope.launch(Dispatchers.IO) {
            handleFilterSelection(
                selectedFilter = selectedFilter,
                viewModel = viewModel,
                state = timesheetListScreenState(stateDelegate),
                startDate = timesheetListScreenStartDate(startDateDelegate),
                endDate = timesheetListScreenEndDate(endDateDelegate),
            )
        }
    }
}
