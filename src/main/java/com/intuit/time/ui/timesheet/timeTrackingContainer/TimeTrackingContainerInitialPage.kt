package com.intuit.time.ui.timesheet.timeTrackingContainer

/**
 * Must equal the number of pages TimeTrackingContainerPages renders.
 */
object TimeTrackingContainerPageCount : () -> Int {

    /**
     * Number of pages in the time tracking pager: the time clock
     * page and the timesheet list page.
     */
    override fun invoke() = 2
}
