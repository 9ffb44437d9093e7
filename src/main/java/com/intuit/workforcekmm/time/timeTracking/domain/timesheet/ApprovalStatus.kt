/*
 * Approval states for a timesheet, each mapped to a display title.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

public enum class ApprovalStatus {
    APPROVED,
    REJECTED,
    UNAPPROVED,
    UNKNOWN;
    /**
     * The when is exhaustive, so adding a constant requires a title here.
     */
    fun title(): String =
        when (this) {
            APPROVED -> "Approved"
            REJECTED -> "Rejected"
            UNAPPROVED -> "Unapproved"
            UNKNOWN -> "Unknown"
        }
}
