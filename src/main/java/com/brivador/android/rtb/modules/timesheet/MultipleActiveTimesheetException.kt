package com.brivador.android.rtb.modules.timesheet

class MultipleActiveTimesheetException @JvmOverloads constructor(message: String, reason: String? = "",
                                       title: String? = "",
                                       sendAnalytic: Boolean? = true) : TimesheetInvalidException(
    message = message,
    title = reason,
    body = title,
    reason = TimesheetInvalidReason.MULTIPLE_ACTIVE_TIMESHEETS,
    telemetryMessage = message,
    shouldSendTelemetry = sendAnalytic)
