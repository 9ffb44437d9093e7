/*
 * Holds a property key, SCREEN_NAME, and the string values it can take, one per screen that can
 * show an error. The values are plain strings, so nothing checks that a caller uses one of them.
 */
package com.intuit.workforcekmm.time.timeTracking.domain.tracking

/**
 * Constants for error screen tracking
 */
object ErrorScreenConstants {
    // Screen name constants
    const val SCREEN_NAME = "screen_name"
    const val TIMESHEET_LIST_TAB = "timesheets_list_tab"
    const val TIME_CLOCK_TAB = "time_clock_tab"
    const val TIMESHEET_DETAILS = "timesheet_details"
    const val TIMESHEET_FILTERS = "timesheet_filter"
    const val NOTES_SCREEN = "notes_screen"
    const val TIME_CLOCK_CUSTOMERS_LIST = "customers_list_from_time_clock"
    const val MORE_TAB_CUSTOMERS_LIST = "customers_list_from_more_tab"
}
