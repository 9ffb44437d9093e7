/*
 * Neutral card with fixed time-off text, explaining that the timesheet came from approving a
 * time-off request; both strings are resolved once at construction.
 */
package com.brivador.android.rtb.components.card.neutral

import android.content.Context
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class TimeOffTimesheetCard : NeutralTransparencyCard() {
    private val context: Context = BrivaDorMobile.getContext()
    override val title: String =
        context.getString(com.brivador.android.hammerhead.R.string.time_off)
    override val description: String =
        context.getString(com.brivador.android.hammerhead.R.string.time_off_requests_timesheet_created_by_timeoff_request_approvals_message)
}
