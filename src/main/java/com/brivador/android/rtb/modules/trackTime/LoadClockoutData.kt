/*
 * Builds clock-out sheet data for the active timesheet and tells the service whether an exit draft
 * timesheet exists. It returns null when no timesheet is active.
 */
package com.brivador.android.rtb.modules.trackTime

import com.brivador.android.rtb.modules.modifyClockout.ClockOutBottomsheetData
import com.brivador.android.rtb.modules.modifyClockout.ClockoutOverrideService
import com.brivador.android.rtb.modules.timesheet.BrivaDorDraftTimesheet

suspend fun TrackTimeFragment.loadClockoutData(): ClockOutBottomsheetData? =
    model.activeTimesheet?.run {
        ClockoutOverrideService.createClockOutBottomsheetData(
            this,
            BrivaDorDraftTimesheet.getActiveExitDraftTimesheet() != null,
        )
    }
