package com.intuit.time.ui.timesheet.timesheetList

/**
 * No-op callback: invoking it does nothing and returns Unit.
 */
private object TimesheetDayItemsPreview3 : () -> Unit {
    override fun invoke() {}
}
