/*
 * Validation error whose reason comes from the caller, with no label or title.
 */
package com.brivador.android.rtb.modules.timesheet

class RequiredFieldTimesheetInvalidException(message: String, invalidReason: TimesheetInvalidReason) : TimesheetInvalidException (
    message = message, reasonLabel = null, title = null, timesheetInvalidReason = invalidReason, exceptionVerbose = message)
