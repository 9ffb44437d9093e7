/*
 * Answers timesheet permission questions by checking TIME_ENTRY authorization for UPDATE. Editing
 * also requires that the timesheet is not approved. Creating and updating the start time share one
 * check, which logs and returns false on any exception.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

import com.intuit.workforcekmm.core.authz.AuthZAuthorizationAction
import com.intuit.workforcekmm.core.authz.AuthZIRN
import com.intuit.workforcekmm.core.authz.isAuthorized
import com.intuit.workforcekmm.core.logging.WLog
import com.intuit.workforcekmm.time.timeTracking.domain.models.Timesheet

public object TimeSheetDecisionMaker {
    public suspend fun canCreateTimeSheet(): Boolean {
        return try {
            AuthZIRN.TIME_ENTRY.isAuthorized(
                AuthZAuthorizationAction.UPDATE,
            ).also {
                WLog.info("User can create a timesheet")
            }
        } catch (e: Exception) {
            WLog.error("Error checking if user can create a timesheet", e)
            false
        }
    }

    public suspend fun canEdit(timesheet: Timesheet): Boolean {
        // Unlike canCreateTimeSheet, exceptions from this check propagate to the caller.
        if (!AuthZIRN.TIME_ENTRY.isAuthorized(
                AuthZAuthorizationAction.UPDATE,
            )
        ) {
            return false
        }
        // REJECTED, UNAPPROVED and UNKNOWN timesheets all stay editable.
        return timesheet.approvalStatus != ApprovalStatus.APPROVED
    }

    public suspend fun canUpdateActiveTimeSheetStartTime(): Boolean = canCreateTimeSheet()
}
