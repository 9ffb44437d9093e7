/*
 * Defines the tracked workflow named timeOffTimeOffLoad as a singleton, with its sendToWavefront
 * flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeOffTimeOffWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "timeOffTimeOffLoad"

    override val sendToWavefront: Boolean
        get() = true
}
