/*
 * A shared action that takes no arguments and does nothing, usable wherever a callback is
 * required.
 */
package com.intuit.time.ui.timesheet.timeClock

object TimeClockScreenEmptyAction : () -> Unit {
    override fun invoke() {}
}
