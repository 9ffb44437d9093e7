/*
 * Defines the tracked workflow timeReleaseDecisionWorkflow, overriding only its name and so
 * keeping the base sendToWavefront value.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object TimeReleaseDecisionWorkflow : TrackableWorkflow() {
    override val name: String
        get() = "timeReleaseDecisionWorkflow"
}
