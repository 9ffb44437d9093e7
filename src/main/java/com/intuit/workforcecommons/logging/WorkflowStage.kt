package com.intuit.workforcecommons.logging

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

open class WorkflowStage(
    val name: String,
    val start: Instant = Clock.System.now(),
    val finalStage: Boolean = false
) {
    val isStartingStage: Boolean
        get() {
            // Only the exact, case-sensitive name "started" marks a starting stage.
            return this.name == "started"
        }
}
