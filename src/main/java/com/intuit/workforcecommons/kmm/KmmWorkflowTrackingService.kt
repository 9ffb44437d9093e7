/*
 * Bridges workflow-tracking calls from the KMP layer to WorkflowTrackingService, keyed by workflow
 * name. start builds a new TrackableWorkflow from the name. end, cancel, fail, noConnection and
 * changeStage look up an already tracked workflow by name and do nothing if none is found, so
 * start must come first. hasStarted checks the same trackedWorkflows map, and stage names arrive
 * as strings that are mapped to WorkflowStage objects.
 */
package com.intuit.workforcecommons.kmm

import com.intuit.workforcecommons.logging.Background
import com.intuit.workforcecommons.logging.Cancelled
import com.intuit.workforcecommons.logging.Crash
import com.intuit.workforcecommons.logging.Ended
import com.intuit.workforcecommons.logging.Failed
import com.intuit.workforcecommons.logging.Missing
import com.intuit.workforcecommons.logging.NoConnection
import com.intuit.workforcecommons.logging.Started
import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.logging.WorkflowStage
import com.intuit.workforcecommons.logging.WorkflowTrackingService
import com.intuit.workforcekmm.core.sandbox.KMPWorkflowTrackingServiceDelegate

/**
 * Helper to access workflow tracking outside of the module
 */
public object KmmWorkflowTrackingService : KMPWorkflowTrackingServiceDelegate {
    /**
     * Each start creates a fresh anonymous workflow object, whose sendToWavefront is always true.
     */
    override suspend fun start(workflowName: String, props: Map<String, String>) {
        WorkflowTrackingService.start(
            workflow = createTrackableWorkflow(workflowName),
            props = props,
        )
    }

    override suspend fun end(workflowName: String, props: Map<String, String>) {
        // Nothing happens when no workflow of this name is tracked; the same holds for cancel,
        // fail and noConnection.
        WorkflowTrackingService.getTrackableWorkflow(workflowName)?.let { workflow ->
            WorkflowTrackingService.end(workflow, props)
        }
    }

    override suspend fun cancel(workflowName: String, reason: String, props: Map<String, String>) {
        WorkflowTrackingService.getTrackableWorkflow(workflowName)?.let { workflow ->
            WorkflowTrackingService.cancel(workflow, reason, props)
        }
    }

    override suspend fun fail(workflowName: String, reason: String, props: Map<String, String>) {
        WorkflowTrackingService.getTrackableWorkflow(workflowName)?.let { workflow ->
            WorkflowTrackingService.fail(workflow, reason, props)
        }
    }

    override suspend fun noConnection(workflowName: String, props: Map<String, String>) {
        WorkflowTrackingService.getTrackableWorkflow(workflowName)?.let { workflow ->
            WorkflowTrackingService.noConnection(workflow, props)
        }
    }

    override suspend fun changeStage(
        fromStage: String,
        toStage: String,
        additionalProperties: Map<String, String>,
    ) {
        // fromStage is used as the workflow name for the lookup, and toStage is converted into the
        // stage it moves to.
        WorkflowTrackingService.getTrackableWorkflow(fromStage)?.let { oldWorkflow ->
            WorkflowTrackingService.changeStage(oldWorkflow, getWorkflowStage(toStage), additionalProperties)
        }
    }

    /**
     * True only when trackedWorkflows holds a non-null entry for this name.
     */
    override suspend fun hasStarted(workflowName: String): Boolean =
        WorkflowTrackingService.trackedWorkflows[workflowName] != null

    /**
     * The name is captured from the argument, so the getter returns the same string on every read.
     */
    private fun createTrackableWorkflow(workflowName: String): TrackableWorkflow = object : TrackableWorkflow() {
        override val name: String
            get() = workflowName
        override val sendToWavefront: Boolean
            get() = true
    }

    /**
     * Matching is exact and case-sensitive, so "Started" or "ended " falls to the else branch.
     */
    private fun getWorkflowStage(stage: String) : WorkflowStage {
        return when(stage){
            "started" -> Started()
            "background" -> Background()
            "ended" -> Ended()
            "cancelled" -> Cancelled()
            "failed" -> Failed()
            "crash" -> Crash()
            "noConnection" -> NoConnection()
            "missing" -> Missing()
            else -> {
                // Unknown stage names are logged as an error and mapped to Missing instead of
                // throwing.
                WLog.error("Invalid Time2.0 workflow stage: $stage, defaulting to Missing")
                Missing()
            }
        }
    }
}
