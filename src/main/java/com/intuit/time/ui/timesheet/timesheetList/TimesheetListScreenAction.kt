/*
 * Supplies a module-visible callback that does nothing, usable wherever the screen expects an
 * action.
 */
package com.intuit.time.ui.timesheet.timesheetList

internal object TimesheetListScreenAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
