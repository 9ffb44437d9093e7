/*
 * Clock-icon informational card saying that timesheets are syncing; its title is resolved once at
 * construction and its description is always null.
 */
package com.brivador.android.rtb.components.card.informational

import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class TimesheetsSyncingCard : ClockInformationalTransparencyCard() {
    override val title: String =
        BrivaDorMobile.getContext().getString(R.string.track_time_transparency_card_timesheets_syncing)

    override val description: Nothing? = null
}
