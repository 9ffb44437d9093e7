/*
 * Calls the given clock-in callback once, adding no other logic.
 */
package com.intuit.time.ui.timesheet.timeClock

fun runClockIn(clockIn: () -> Unit) {
    clockIn.invoke()
}
