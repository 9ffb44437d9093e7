/*
 * Names the three modes a timesheet view model can run in.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

enum class TimesheetViewModelMode {
    CreateTimesheet,
    ExistingTimesheet,
    ActiveTimesheet
}
