/*
 * Negative card reporting a timesheet whose start time falls after its end time, with a fixed
 * title and description.
 */
package com.brivador.android.rtb.components.card.negative

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class EndBeforeStartTimesheetConflictCard : NegativeTransparencyCard() {
    /**
     * Must stay declared above title and description, because they read it while the object is
     * being constructed.
     */
    private val context: Context = BrivaDorMobile.getContext()

    override val title: String = context.getString(
        R.string.insert_break_error_invalid_start_time
    )

    override val description: String = context.getString(
        R.string.timesheet_validation_the_start_time_is_after_end_time
    )
}
