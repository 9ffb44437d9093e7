/*
 * Supplies a callback that does nothing, used where a preview needs a click action.
 */
package com.intuit.time.ui.timesheet.timesheetList

private object TimesheetListFloatingButtonNoTimerPreviewAction : () -> Unit {
    override fun invoke() {
        // Preview placeholder
    }
}
