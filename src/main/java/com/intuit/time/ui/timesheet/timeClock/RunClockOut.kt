/*
 * Invokes the supplied clock-out callback immediately, on the caller's thread.
 */
package com.intuit.time.ui.timesheet.timeClock

fun runClockOut(onClockOut: () -> Unit) {
    onClockOut.invoke()
}
