/*
 * Defines the tracked workflow named timeOffTotalsCardLoad as a singleton, with its
 * sendToWavefront flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeOffTotalsCardWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "timeOffTotalsCardLoad"

    override val sendToWavefront: Boolean
        get() = true
}
