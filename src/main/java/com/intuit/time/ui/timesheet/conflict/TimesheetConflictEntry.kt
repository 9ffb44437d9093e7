/*
 * Holds the two display strings for one conflict row, both defaulting to empty.
 */
package com.intuit.time.ui.timesheet.conflict

data class TimesheetConflictEntry(
    val title: String = "",
    val subtitle: String = ""
)
