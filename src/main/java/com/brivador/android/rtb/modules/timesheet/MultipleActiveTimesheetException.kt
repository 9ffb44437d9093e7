/*
 * Validation error raised for more than one active timesheet; its verbose text repeats the
 * message, and JvmOverloads lets Java callers omit the optional arguments.
 */
package com.brivador.android.rtb.modules.timesheet

class MultipleActiveTimesheetException @JvmOverloads constructor(message: String, reason: String? = "",
                                       title: String? = "",
                                       sendAnalytic: Boolean? = true) : TimesheetInvalidException(
    message = message,
    reasonLabel = reason,
    title = title,
    timesheetInvalidReason = TimesheetInvalidReason.MULTIPLE_ACTIVE_TIMESHEETS,
    exceptionVerbose = message,
    sendAnalytic = sendAnalytic)
