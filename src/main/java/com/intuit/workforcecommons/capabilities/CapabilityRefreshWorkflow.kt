/*
 * Singleton tracked workflow named "capabilityRefresh" for capability refreshes, with
 * sendToSegment set to true.
 */
package com.intuit.workforcecommons.capabilities

import com.intuit.workforcecommons.logging.TrackableWorkflow

/**
 * To analytically track refreshing capabilities.
 */
object CapabilityRefreshWorkflow : TrackableWorkflow() {
    override val name: String = "capabilityRefresh"
    override val sendToSegment: Boolean = true
}
