/*
 * Lists the ways a timesheet can come into being.
 */
package com.intuit.workforcekmm.time.common

enum class TimesheetCreationType {
    TIME_CLOCK, NEW_TIMESHEET, PAST_TIMESHEET
}
