/*
 * Lists two track-time tabs, each tied to a fixed lowercase string key.
 */
package com.brivador.android.rtb.modules.trackTime

enum class TrackTimeTabs(val tab: String) {
    TimeClock("time_clock"),
    TimesheetsList("timesheet_list")
}
