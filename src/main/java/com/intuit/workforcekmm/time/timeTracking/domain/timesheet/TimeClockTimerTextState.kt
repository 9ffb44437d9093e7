/*
 * Mutable timer display state; text starts null and fabText has a default label.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

public data class TimeClockTimerTextState(
    var isRounding: Boolean = false,
    var text: String? = null,
    var fabText: String = "Time Clock",
)
