@file:JvmName("TimesheetDuration")

package com.brivador.android.rtb.modules.timesheet

import java.util.Date

/**
 * Seconds worked on [timesheet]: a manual timesheet counts its stored duration; a regular one the
 * time from start to end, or to now while it is on the clock.
 */
fun calculateDurationSeconds(timesheet: BrivaDorTimesheet): Int {
    val storedDuration = timesheet.duration ?: 0
    if (timesheet.type == TimesheetType.MANUAL.dbName) return storedDuration
    val start = timesheet.start ?: return storedDuration
    val end = if (timesheet.active) Date() else timesheet.end ?: return storedDuration
    return ((end.time - start.time) / 1000).toInt().coerceAtLeast(0)
}

@JvmName("calculateDurationSecondsOf")
fun BrivaDorTimesheet.calculateDurationSeconds(): Int = calculateDurationSeconds(this)
