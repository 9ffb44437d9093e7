/*
 * Lists the kinds of clock-out option, each carrying a fixed lowercase snake_case analyticName;
 * ClockoutOption.prefix singles out ModifiedTime.
 */
package com.brivador.android.rtb.modules.modifyClockout

enum class ClockoutOptionType(val analyticName: String) {
    Geofence(analyticName = "geofence"),
    Schedule(analyticName = "schedule"),
    Reminder(analyticName = "reminder"),
    TimesheetHistory(analyticName = "timesheet_history"),
    CurrentTime(analyticName = "current_time"),
    ModifiedTime(analyticName = "modified_time")
}
