package com.intuit.time.ui.timesheet.timeTrackingContainer

import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.TimesheetViewModel

/**
 * The time clock and the timesheet list as the two pages of one pager.
 */
@Composable
fun TimeTrackingContainerScreen(viewModel: TimesheetViewModel) {
    val pagerState = rememberPagerState(pageCount = TimeTrackingContainerPageCount)
    val coroutineScope = rememberCoroutineScope()
    Scaffold { innerPadding ->
        TimeTrackingContainerPages(pagerState, viewModel, coroutineScope)(innerPadding)
    }
}
