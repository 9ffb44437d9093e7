/*
 * A private no-op callback of type (String) -> Unit; it ignores its argument.
 */
package com.intuit.time.ui.timesheet.timesheetList

private object TimesheetDayItemsPreviewDeleteAction : (String) -> Unit {
    override fun invoke(it: String) {}
}
