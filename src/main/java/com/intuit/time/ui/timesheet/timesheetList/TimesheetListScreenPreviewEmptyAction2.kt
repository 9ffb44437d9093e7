/*
 * Provides a second no-argument callback whose invocation has no effect.
 */
package com.intuit.time.ui.timesheet.timesheetList

object TimesheetListScreenPreviewEmptyAction2 : () -> Unit {
    override fun invoke() {}
}
