package com.brivador.android.rtb.components.card.neutral

import android.content.Context
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.trackTime.list.views.TimesheetListPermission

/**
 * This transparency card is intended to handle any permissions related messaging in the
 * Track Time screen, showing the title and message of the given permission.
 * */
class TimeEntryPermissionCard(data: TimesheetListPermission): NeutralTransparencyCard() {

    private val context: Context = BrivaDorMobile.getContext()
    /**
     * title and message are string resource IDs. They are resolved once, at construction, against
     * the BrivaDorMobile context.
     */
    override val title: String = context.getString(data.title)
    override val description: String = context.getString(data.message)
}
