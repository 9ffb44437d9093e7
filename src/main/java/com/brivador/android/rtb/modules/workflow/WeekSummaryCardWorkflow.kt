/*
 * Defines the tracked workflow named weekSummaryCardLoad as a singleton, with its sendToWavefront
 * flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object WeekSummaryCardWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "weekSummaryCardLoad"

    override val sendToWavefront: Boolean
        get() = true
}
