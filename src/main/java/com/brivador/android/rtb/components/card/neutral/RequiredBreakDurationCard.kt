/*
 * Neutral card stating the required break length for one job code, with its text fixed when the
 * card is built.
 */
package com.brivador.android.rtb.components.card.neutral

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.breaks.BreakRuleService
import com.brivador.android.utils.secondsToHours

class RequiredBreakDurationCard(val jobcodeId: Int): NeutralTransparencyCard() {

    private val context: Context = BrivaDorMobile.getContext()
    override val title: String = context.getString(R.string.required_break_duration)
    /**
     * The break length is looked up in seconds for jobcodeId and converted to hours before it
     * fills the format string.
     */
    override val description: String = context.getString(
        R.string.required_break_duration_desc,
        BreakRuleService.getBreakDurationTimeSeconds(jobcodeId).secondsToHours()
    )
}
