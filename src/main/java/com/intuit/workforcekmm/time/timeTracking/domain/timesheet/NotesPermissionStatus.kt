/*
 * Names whether notes are disabled, required or optional; no logic is attached here.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

public enum class NotesPermissionStatus {
    DISABLED,
    REQUIRED,
    OPTIONAL
}
