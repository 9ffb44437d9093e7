package com.intuit.workforcekmm.time.timeTracking.data.repository.errors

/**
 * Types of timesheet conflicts that can occur
 */
enum class ConflictType(val value: String) {
    /**
     * Each value is a readable phrase naming the conflicting time, not a server code.
     */
    START("start time"),
    END("end time"),
    BOTH("start and end times")
}
