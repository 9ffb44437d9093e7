/*
 * A private no-op callback of type () -> Unit; invoking it has no effect.
 */
package com.intuit.time.ui.timesheet.timesheetList

private object TimesheetDayItemsPreviewNavigateToTimeClockAction : () -> Unit {
    override fun invoke() {}
}
