/*
 * Reacts to app lifecycle events by walking the workflows held in WorkflowTrackingService and
 * moving each to a Background, Missing or Crash stage. Backgrounding may also cancel a workflow,
 * and a crash always fails it. The lifecycle handlers lock on the service object, so their loops
 * and changes don't interleave with other code that also synchronizes on it. Monitored events go
 * to WLog and, when asked, to AnalyticsTracker.
 */
package com.intuit.workforcecommons.logging

import com.intuit.workforcecommons.analytics.AnalyticsTracker

/**
 * Flow logging services
 */
object WorkflowTracking {

    /**
     * Called when the main activity is put into the background
     */
    fun onBackground() {
        synchronized(WorkflowTrackingService) {
            for ((workflowTypeName, _) in WorkflowTrackingService.startedWorkflows) {
                val workflowType =
                    WorkflowTrackingService.trackedWorkflows[workflowTypeName]?.workflowType ?: continue
                WorkflowTrackingService.changeStage(workflowType, Background())
                // The Background stage is always recorded first; cancelling happens only for types
                // flagged to cancel.
                if (workflowType.cancelOnBackground) {
                    WorkflowTrackingService.cancel(workflowType, "app backgrounded")
                }
            }
        }
    }

    /**
     * Records any unreported and started workflows
     */
    fun onColdStart() {
        synchronized(WorkflowTrackingService) {
            // Each entry still in startedWorkflows is reported with an empty stage list and a
            // Missing stage.
            for ((workflowTypeName, tag) in WorkflowTrackingService.startedWorkflows) {
                WorkflowTrackingService.track(workflowTypeName, tag, emptyList(), Missing())
            }
            // After the loop, a fresh empty map is assigned, so the same records are not reported
            // again on a later call.
            WorkflowTrackingService.startedWorkflows =
                WorkflowTrackingService.startedWorkflows.toMutableMap().apply { clear() }
        }
    }

    /**
     * Records any unreported and started workflows before crashing the app
     */
    fun hitCrash(crashDetails: String) {
        synchronized(WorkflowTrackingService) {
            for ((workflowTypeName, _) in WorkflowTrackingService.startedWorkflows) {
                val workflowType = WorkflowTrackingService.trackedWorkflows[workflowTypeName]?.workflowType ?: continue
                // The crash details travel as the crashReason property of the Crash stage before
                // the workflow is failed.
                WorkflowTrackingService.changeStage(workflowType, Crash(), mapOf("crashReason" to crashDetails))
                WorkflowTrackingService.fail(workflowType, "crashed")
            }
        }
    }

    fun reset() {
        // Only trackedWorkflows is cleared; startedWorkflows is left as it is, and this call takes
        // no lock.
        WorkflowTrackingService.trackedWorkflows.clear()
    }

    /**
     * Record any event which should be analyzed as part of the centralized monitoring of app states.
     */
    fun trackMonitoredEvent(eventName: String, additionalProperties: Map<String, String>, sendToSegment: Boolean = false) {
        // Always logs at INFO with an "event:" prefix, e.g. eventName "login" logs "event:login".
        WLog.info("event:$eventName", additionalProperties)
        if (sendToSegment) {
            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = "workflow_event",
                action = "started",
                uiObject = "page",
                uiObjectDetail = eventName,
                uiAccessPoint = "center",
                properties = additionalProperties
            )
        }
    }
}
