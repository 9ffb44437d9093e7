/*
 * Informational card for a pending clock-in on arrival: the job code name is formatted into the
 * description, and the view-details action logs the click and then runs the caller's callback.
 */
package com.brivador.android.rtb.components.card.informational

import android.content.Context
import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class ClockInOnArrivalCard(jobcodeName: String, private val onClick: () -> Unit): InformationalTransparencyCard() {
    private val context: Context get() = BrivaDorMobile.getContext()

    override val title: String = ""

    /**
     * Formatted once at construction, so the text is not refreshed afterwards.
     */
    override val description: String = context.getString(R.string.pending_clockin_card_message, jobcodeName)

    override val primaryActionText: String = context.getString(R.string.geofence_view_details)

    override fun primaryAction() {
        WLog.info("User clicked view details on clock in on arrival informational card")
        onClick()
    }
}
