/*
 * Describes one timesheet row: id, title, subtitle and active flag are fixed, while deletion
 * progress, approval status, editability and customer name can change and start out false or null.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheetList

import com.intuit.workforcekmm.time.timeTracking.domain.timesheet.ApprovalStatus

data class TimesheetListItem(
    val id: String,
    val date :String? =null,
    val title: String,
    val subtitle: String,
    val isActive: Boolean,
    var isDeleting: Boolean = false,
    var didDelete: Boolean = false,
    var approvalStatus: ApprovalStatus? = null,
    var isEditable: Boolean = false,
    var customerName: String? = null
)
