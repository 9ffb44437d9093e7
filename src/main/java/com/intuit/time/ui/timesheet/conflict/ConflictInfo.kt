/*
 * Holds separate conflict-entry lists for start and end times, each with its own header string;
 * every field defaults to empty.
 */
package com.intuit.time.ui.timesheet.conflict

data class ConflictInfo(
    val startTimeConflictEntries: List<TimesheetConflictEntry> = emptyList(),
    val endTimeConflictEntries: List<TimesheetConflictEntry> = emptyList(),
    val startDateHeader: String = "",
    val endDateHeader: String = ""
)
