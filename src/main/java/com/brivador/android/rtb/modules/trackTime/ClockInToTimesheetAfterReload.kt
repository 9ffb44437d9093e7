/*
 * Refreshes the clock state, then clocks into the selected timesheet with the given workflow and
 * screen name.
 */
package com.brivador.android.rtb.modules.trackTime

import android.app.Activity

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName

suspend fun clockInToTimesheetAfterReload(
    model: TrackTimeViewModel,
    activity: Activity,
    selectedTimesheet: BrivaDorTimesheet?,
    workflow: ClockInWorkflow?,
    screenName: ScreenTrackingName?
) {
    model.reloadClockState()
    // Called only after the reload finishes, so clock-in works from the refreshed state.
    model.clockInToTimesheet(activity, selectedTimesheet, workflow, true, screenName)
}
