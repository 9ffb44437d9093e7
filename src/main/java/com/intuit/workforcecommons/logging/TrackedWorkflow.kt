/*
 * Record of one tracked run: a random UUID id, its stages, and its workflow.
 */
package com.intuit.workforcecommons.logging

import com.intuit.workforcecommons.Utils

class TrackedWorkflow(
    val id: String = Utils.randomUUID().toString(),
    var stages: MutableList<WorkflowStage> = mutableListOf(),
    val workflowType: TrackableWorkflow
)
