/*
 * Singleton tracked workflow for capability loading; sendToWavefront keeps its inherited value.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow

object CapabilityWorkflow : TrackableWorkflow() {
    override val name: String = "capabilityLoading"
}
