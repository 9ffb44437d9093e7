/*
 * Holds shared string constants that name screens, tabs and user actions in the time-tracking
 * workflow, so every caller uses the same spelling; the values are plain identifiers with no
 * behaviour attached.
 */
package com.intuit.workforcekmm.time.common

object WorkflowConstants {
    const val SCREEN_NAME = "screenName"
    const val ADD_TIMESHEET = "addTimesheet"
    const val TRACKTIME_SCREEN = "trackTime"
    const val CLOCK_IN_BUTTON_PRESS = "clockInButtonPress"
    const val CLOCK_OUT_BUTTON_PRESS = "clockOutButtonPress"
    const val LOADING_CUSTOMER_LIST = "loadingCustomerList"
    const val FILTER_TIMESHEETS_PRESS = "filterTimesheetsPress"
    const val FILTER_TIMESHEETS_SCREEN = "filterTimesheets"
    const val FILTER_TIMESHEETS_TYPE = "filterTimesheetsType"
    const val DELETE_TIMESHEET = "deleteTimesheet"
    const val MIDNIGHT_SPLIT = "midnightSplit"
    const val TIMESHEET_LIST_TAB = "timesheetListTab"
    const val TIME_CLOCK_TAB = "timeClockTab"
}
