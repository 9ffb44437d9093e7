/*
 * On any refresh error, ends the pull-to-refresh indicator so it stops showing; the error itself
 * is not examined.
 */
package com.intuit.time.ui.timesheet.timesheetList

import androidx.compose.material3.pulltorefresh.PullToRefreshState

private class TimesheetListScreenRefreshErrorHandler(
    private val pullToRefreshState: PullToRefreshState,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        pullToRefreshState.endRefresh()
    }
}
