/*
 * Customer id with a display name; name defaults to empty rather than null.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

public data class TimesheetCustomerUIModel(
    val id: String,
    val name: String? = "",
)
