/*
 * Logs the attempt, then asks LocationHelper whether the location is valid for clock-in. The
 * request itself runs only through the ClockInToTimesheetCallback passed in, which receives the
 * validation result.
 */
package com.brivador.android.rtb.modules.trackTime

import android.app.Activity

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.workflow.ClockInWorkflow
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName

suspend fun clockInToTimesheetValidated(
    activity: Activity,
    selectedTimesheet: BrivaDorTimesheet?,
    workflow: ClockInWorkflow?,
    model: TrackTimeViewModel,
    action: TrackTimeViewModel.TrackTimeAction,
    screenName: ScreenTrackingName?
) {
    WLog.info("Clocking into timesheet")

    // The null and false arguments are fixed values for every call made from here.
    LocationHelper.validForClockin(
        activity,
        null,
        selectedTimesheet,
        false,
        workflow,
        ClockInToTimesheetCallback(model, action, selectedTimesheet, screenName)
    )
}
