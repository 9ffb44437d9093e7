package com.brivador.android.rtb.modules.timesheet

/**
 * Title and body are always null, and message also serves as the telemetry message.
 */
class RequiredFieldTimesheetInvalidException(message: String, invalidReason: TimesheetInvalidReason) : TimesheetInvalidException (
    message = message, title = null, body = null, reason = invalidReason, telemetryMessage = message)
