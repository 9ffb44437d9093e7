/*
 * A named workflow step, stamped with its creation time, with flags for ending a workflow.
 */
package com.intuit.workforcecommons.logging

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

open class WorkflowStage(
    val name: String,
    val start: Instant = Clock.System.now(),
    val isTerminal: Boolean = false,
    val stopProcessing: Boolean = false
) {
    val finalStage: Boolean
        get() = isTerminal

    val isStartingStage: Boolean
        get() {
            // Matches only the exact, case-sensitive name "started".
            return this.name == "started"
        }
}
