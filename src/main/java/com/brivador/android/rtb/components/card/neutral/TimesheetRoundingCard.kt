/*
 * Neutral card describing how timesheet times are rounded; the description is chosen once at
 * construction from the rounding direction and the round_in_min setting.
 */
package com.brivador.android.rtb.components.card.neutral

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.rounding.RoundingDirection
import com.brivador.android.rtb.modules.rounding.RoundingService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.utils.TLog

class TimesheetRoundingCard: NeutralTransparencyCard() {

    private val context: Context = BrivaDorMobile.getContext()
    override val title: String = context.getString(R.string.timesheet_rounding)
    /**
     * UP and NEAREST both insert the round_in_min value from the rounding settings, passing "0" as
     * the default, and differ only in their format string.
     */
    override val description: String = when(val roundInDirection = RoundingService.getRoundInDirection()){
        RoundingDirection.UP -> context.getString(R.string.timesheet_rounding_up, SettingService.get("rounding", "round_in_min", "0"))
        RoundingDirection.NEAREST -> context.getString(R.string.timesheet_rounding_nearest, SettingService.get("rounding", "round_in_min", "0"))
        else -> {
            // Any other direction is logged as critical, and the description becomes empty because
            // run returns the block's "".
            TLog.crit("Setting for rounding not handled - round_in_direction returned $roundInDirection").run { "" }
        }
    }
}
