package com.intuit.workforcekmm.time.timeTracking.domain.models

/**
 * Result when a Timesheet is deleted.
 * @property id [String] ID of the deleted timesheet, null by default.
 */
public data class DeletedTimesheet(
    val id: String? = null,
)
