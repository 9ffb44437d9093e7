/*
 * Pairs one timesheet with its list of flags.
 */
package com.brivador.android.rtb.modules.timesheet

import com.brivador.android.rtb.modules.flags.BrivaDorFlag

data class TimesheetFlagPairing(
    val timesheet: BrivaDorTimesheet,
    val flags: List<BrivaDorFlag>
)
