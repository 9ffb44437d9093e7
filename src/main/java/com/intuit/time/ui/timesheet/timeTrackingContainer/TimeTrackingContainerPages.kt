/*
 * Shows a horizontal pager with two pages: the time clock screen at page 0 and the timesheet list
 * at page 1. The caller owns the pager state, the time clock view model and the coroutine scope.
 * Each screen's callback uses that scope to animate the pager to the other page.
 */
package com.intuit.time.ui.timesheet.timeTrackingContainer

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.intuit.time.ui.timesheet.timeClock.TimeClockScreen
import com.intuit.time.ui.timesheet.timesheetList.TimesheetListScreen
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TimeTrackingContainerPages(
    private val pagerState: PagerState,
    private val timeClockViewModel: TimesheetViewModel,
    private val coroutineScope: CoroutineScope
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // remember keeps one list view model across recompositions, while the time clock view
        // model comes from the caller.
        val timesheetListViewModel = remember { TimesheetListViewModel() }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(innerPadding)
        ) { page ->
            when (page) {
                // Only indices 0 and 1 draw a screen, so any other page stays empty.
                0 -> TimeClockScreen(timeClockViewModel) {
                    // animateScrollToPage suspends, so the callback launches it in the supplied
                    // scope.
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(1)
                    }
                }
                1 -> TimesheetListScreen(timesheetListViewModel) {
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(0)
                    }
                }
            }
        }
    }
}
