package com.brivador.android.rtb.modules.timesheet

/**
 * Each constructor only forwards to BrivaDorTimesheetException and adds no state of its own.
 */
class TimesheetRecordNotFoundException : BrivaDorTimesheetException {
    constructor(message: String) : super(message)
    constructor(message: String, reason: String) : super(message, reason)
    constructor(message: String, reason: String, title: String) : super(message, reason, title)
}
