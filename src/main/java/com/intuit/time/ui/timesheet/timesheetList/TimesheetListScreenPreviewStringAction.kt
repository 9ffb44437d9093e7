/*
 * Serves as a callback taking a String that ignores its argument.
 */
package com.intuit.time.ui.timesheet.timesheetList

object TimesheetListScreenPreviewStringAction : (String) -> Unit {
    override fun invoke(it: String) {}
}
