/*
 * Provides a no-argument callback that does nothing when invoked.
 */
package com.intuit.time.ui.timesheet.timesheetList

object TimesheetListScreenPreviewEmptyAction : () -> Unit {
    override fun invoke() {}
}
