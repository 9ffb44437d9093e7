/*
 * Handles the end time picked in the clock-out bottom sheet. It first records that the override
 * options were shown, then stamps the active timesheet with that end time and a "modify" end tool,
 * and clocks it out through the fragment's model. The class is itself a (Date) -> Unit, so it can
 * be passed directly as the sheet's callback.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.modifyClockout.ClockOutBottomsheetData
import com.brivador.android.rtb.modules.modifyClockout.ClockoutOverrideService
import com.brivador.android.rtb.modules.workflow.ScreenTrackingName
import java.util.Date

internal class ClockOutEndTimeSelection(
    private val clockoutData: ClockOutBottomsheetData,
    private val fragment: TrackTimeFragment,
    private val forSwitch: Boolean,
    private val forBreak: Boolean
) : (Date) -> Unit {
    override fun invoke(endTime: Date) {
        ClockoutOverrideService.trackShown(
            clockoutData.options,
            fragment.model.activeTimesheet?.brivadorId,
        )
        // With no active timesheet only the tracking call above runs, and it receives a null id.
        fragment.model.activeTimesheet?.let {
            // The timesheet object is changed in place before clockOut receives it.
            it.end = endTime
            it.endTool = "modify"
            // The second argument is always false here, while forSwitch and forBreak come from the
            // sheet that built this handler.
            fragment.model.clockOut(
                forSwitch,
                false,
                it,
                forBreak = forBreak,
                screenName = ScreenTrackingName.TRACK_TIME_SCREEN,
            )
        }
    }
}
