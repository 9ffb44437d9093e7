/*
 * Runs the supplied switch callback directly, with no extra logic added.
 */
package com.intuit.time.ui.timesheet.timeClock

fun runSwitch(onSwitch: () -> Unit) {
    onSwitch.invoke()
}
