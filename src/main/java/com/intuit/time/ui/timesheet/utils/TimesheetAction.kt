/*
 * Pairs an action kind with a midnight-split flag that defaults to false.
 */
package com.intuit.time.ui.timesheet.utils

data class TimesheetAction(
    val type: TimesheetActionType,
    val isMidnightSplit: Boolean = false,
)
