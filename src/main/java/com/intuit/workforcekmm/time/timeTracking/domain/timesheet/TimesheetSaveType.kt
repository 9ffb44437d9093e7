/*
 * Lists the kinds of timesheet save that a SaveTimesheet event can carry.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.timesheet

enum class TimesheetSaveType {
    TIMESHEET_CREATE,
    TIMESHEET_DELETE,
    TIMESHEET_CLOCK_IN,
    TIMESHEET_CLOCK_OUT,
    TIMESHEET_SWITCH,
    TIMESHEET_EDIT,
    TIMESHEET_NOTES,
    TIMESHEET_START_TIME,
    TIMESHEET_CUSTOMER
}
