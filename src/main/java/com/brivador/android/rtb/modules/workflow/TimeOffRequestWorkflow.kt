/*
 * Defines the tracked workflow named timeOffRequestLoad as a singleton, with its sendToWavefront
 * flag set to true.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeOffRequestWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "timeOffRequestLoad"

    override val sendToWavefront: Boolean
        get() = true
}
