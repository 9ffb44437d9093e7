/*
 * Negative card for a timesheet that overlaps another one; its details action runs the handler
 * supplied by the caller.
 */
package com.brivador.android.rtb.components.card.negative

import android.content.Context
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile

class OverlappingTimesheetConflictCard(
    private val primaryClickHandler: () -> Unit
) : NegativeTransparencyCard() {
    /**
     * Stored at construction and declared before the strings below, which read it during
     * initialization.
     */
    private val context: Context = BrivaDorMobile.getContext()

    override val title: String = context.getString(
        R.string.add_timesheet_conflict_overlap
    )

    override val description: String = context.getString(
        R.string.add_timesheet_conflict_overlap_description
    )

    override val primaryActionText: String = context.getString(
        R.string.details
    )

    override fun primaryAction() {
        primaryClickHandler()
    }
}
