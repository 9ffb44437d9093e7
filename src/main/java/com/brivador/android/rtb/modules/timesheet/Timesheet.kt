package com.brivador.android.rtb.modules.timesheet

import java.util.Date

/**
 * The fields a local timesheet and its API form share for comparing them.
 */
interface Timesheet {
    val start: Date?
    val end: Date?
    val type: String
    val isOnTheClock: Boolean
}

/**
 * This timesheet as a [Timesheet] to compare with an API timesheet.
 */
fun BrivaDorTimesheet.toComparableDbRecord(): Timesheet = TimesheetDbRecord(this)
