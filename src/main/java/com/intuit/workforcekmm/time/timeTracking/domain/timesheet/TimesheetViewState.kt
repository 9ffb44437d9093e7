/*
 * Holds mutable flags for a timesheet screen: loading, the save type in progress and finished,
 * clock-in, midnight split and FTU prompts.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

data class TimesheetViewState(
    var loadingTimesheet: Boolean = false,
    var isSaving: TimesheetSaveType? = null,
    var didSave: TimesheetSaveType? = null,
    var isClockedIn: Boolean = false,
    var midnightSplit: Boolean = false,
    var showSwitchFTU: Boolean? = null,
    var showNewFTU: Boolean? = null,
)
