/*
 * Bundles existing entries, a date header and a preformatted total-hours string, all defaulting to
 * empty.
 */
package com.intuit.time.ui.timesheet.conflict

data class ExceededMaxDurationInfo(
    val existingTimesheetEntries: List<TimesheetConflictEntry> = emptyList(),
    val currentDateHeader: String = "",
    val existingTotalHours: String = ""
)
