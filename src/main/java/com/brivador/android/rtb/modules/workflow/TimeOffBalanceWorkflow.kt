/*
 * Defines the tracked workflow named timeOffBalanceLoad as a singleton, with its sendToWavefront
 * flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeOffBalanceWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "timeOffBalanceLoad"

    override val sendToWavefront: Boolean
        get() = true
}
