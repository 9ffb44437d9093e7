package com.intuit.time.ui.timesheet.timesheetList

/**
 * No-op callback: the string argument is ignored and nothing happens.
 */
private object TimesheetDayItemsPreview2 : (String) -> Unit {
    override fun invoke(it: String) {}
}
