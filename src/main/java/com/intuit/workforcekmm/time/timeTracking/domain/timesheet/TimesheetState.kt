/*
 * Holds the editable fields of one timesheet screen and turns them into a Timesheet domain model.
 * The data class carries the mode, times, duration, notes, approval, customer and attachment
 * values, and toTimeSheet copies the subset a Timesheet needs, adding the owner id read from
 * CommonSandbox.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.core.sandbox.CommonSandbox
import com.intuit.workforcekmm.time.common.KMPDateTime
import com.intuit.workforcekmm.time.common.toInstant
import com.intuit.workforcekmm.time.common.toKMPDateTime
import com.intuit.workforcekmm.time.customer.domain.models.CustomerListItem
import com.intuit.workforcekmm.time.timeTracking.data.TimeActionResult
import com.intuit.workforcekmm.time.timeTracking.data.repository.errors.TimeTrackingError
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet
import com.intuit.workforcekmm.time.timeTracking.domain.timesheetList.TimesheetListItem

/**
 * As a data class, equals, hashCode and copy cover every constructor property; mode,
 * customerVisibilityState and recentCustomers are read-only, while the rest can be reassigned in
 * place.
 */
data class TimesheetState(
    val mode: TimesheetViewModelMode,
    var welcomeText: String? = null,
    var timesheetId: String? = null,
    var startTime: KMPDateTime? = null,
    var endTime: KMPDateTime? = null,
    var durationDate: String? = null,
    var notes: String? = null,
    var isDuration: Boolean = false,
    var totalHoursString: String? = null,
    var durationInSeconds: Int? = 0,
    var roundingRuleString: String? = null,
    var notesPermissionStatus: NotesPermissionStatus = NotesPermissionStatus.DISABLED,
    var error: TimeActionResult.Failure<TimeTrackingError>? = null,
    var viewState: TimesheetViewState = TimesheetViewState(),
    var isDeleted: Boolean = false,
    var midnightTimesheets: List<TimesheetListItem>? = null,
    var approvalStatus: ApprovalStatus? = null,
    var isEditable: Boolean = false,
    var selectedCustomer: TimesheetCustomerUIModel? = null,
    val customerVisibilityState: Boolean = false,
    val recentCustomers: List<CustomerListItem>? = null,
    var canUpdateStartTime: Boolean = false,
    var attachmentsCount: Int? = 0,
    var attachmentAuthZAttributes: Map<String, String>? = null,
    var isDoneSaving: Boolean = false,
) {
    /**
     * Start and end times pass through toInstant and back to KMPDateTime, so a null time stays
     * null.
     */
    fun toTimeSheet(): Timesheet {
        // Kotlin string concatenation writes "null" here when no customer is selected.
        WLog.debug("CustomerLogging: TimesheetState.toTimesheet() setting customer name and id getSelectedCustomer id: "+
            selectedCustomer?.id)
        // Arguments are positional, so their order must match the Timesheet constructor; swapping
        // two String values would compile but store them in the wrong fields.
        return Timesheet(
            timesheetId,
            "Employee",
            CommonSandbox.authDelegate.QBOID,
            durationDate,
            startTime?.toInstant()?.toKMPDateTime(),
            endTime?.toInstant()?.toKMPDateTime(),
            durationInSeconds,
            notes,
            null,
            isDuration,
            false,
            null,
            selectedCustomer?.id,
            selectedCustomer?.name
        )
    }
}
