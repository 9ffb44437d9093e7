/*
 * Records named workflows as a sequence of stages and reports each transition to the log and, per
 * workflow, to analytics and performance timing. start opens a TrackedWorkflow with a Started
 * stage, registers it in two concurrent maps keyed by workflow name and stores the name-to-id pair
 * in startedWorkflows. changeStage then appends stages or, on a final stage, removes all three
 * entries and clears the workflow's extra properties. Both run under this object's lock and send
 * their events through track, which only logs while isEnabled is false. A stage change for a
 * workflow that was never started is dropped.
 */
package com.intuit.workforcecommons.logging

import com.intuit.workforcecommons.MapSharedPreferenceDelegate
import com.intuit.workforcecommons.analytics.AnalyticsTracker
import com.intuit.workforcecommons.performance.PerformanceManager
import java.util.concurrent.ConcurrentHashMap
import kotlinx.datetime.Clock

object WorkflowTrackingService {
    var isEnabled = false
    /**
     * Reassigned as a whole new map on every change rather than mutated, so each update goes
     * through the delegate's setter.
     */
    var startedWorkflows: Map<String, String> by MapSharedPreferenceDelegate<String, String>(emptyMap())
    /**
     * Holds at most one active run per workflow name, so a second start for the same name replaces
     * the first.
     */
    val trackedWorkflows = ConcurrentHashMap<String, TrackedWorkflow>()
    private val trackableWorkflow = ConcurrentHashMap<String, TrackableWorkflow>()

    fun getTrackableWorkflow(name: String): TrackableWorkflow? {
        return trackableWorkflow[name]
    }

    fun start(workflow: TrackableWorkflow, props: Map<String, String> = emptyMap()) = synchronized(this) {
        // An earlier run of this name that never reached a final stage gets a Missing stage before
        // being overwritten below.
        if (trackedWorkflows.containsKey(workflow.name)) {
            WLog.info("workflow ${workflow.name} started without end, calling Missing()")
            changeStage(workflow, Missing())
        }
        // Props are merged into the workflow object's own map, so they travel with every later
        // stage until a final stage clears them.
        workflow.additionalProps.putAll(props)
        val workflowTrack = TrackedWorkflow(
            stages=mutableListOf(Started()),
            workflowType=workflow
        )
        trackedWorkflows[workflow.name] = workflowTrack
        trackableWorkflow[workflow.name] = workflow
        // An empty stage list makes timeSincePreviousStage and duration both 0 for the start
        // event.
        track(
            workflowName = workflow.name,
            workflowId = workflowTrack.id,
            stages = emptyList(),
            currentStage = workflowTrack.stages.first(),
            additionalProperties = workflow.additionalProps,
            sendToSegment = workflow.sendToSegment,
            sendToWavefront = workflow.sendToWavefront
        )
        startedWorkflows = startedWorkflows.toMutableMap().apply {
            put(workflow.name, workflowTrack.id)
        }
    }

    fun end(workflow: TrackableWorkflow, props: Map<String, String> = emptyMap()) = changeStage(workflow, Ended(), props)
    fun cancel(workflow: TrackableWorkflow, reason: String, props: Map<String, String> = emptyMap())
        = changeStage(workflow, Cancelled(), mapOf("endedReason" to reason) + props)

    fun fail(workflow: TrackableWorkflow, reason: String, props: Map<String, String> = emptyMap())
        = changeStage(workflow, Failed(), mapOf("endedReason" to reason) + props)
    fun noConnection(workflow: TrackableWorkflow, props: Map<String, String> = emptyMap())
        = changeStage(workflow, NoConnection(), props)


    fun changeStage(
        workflow: TrackableWorkflow,
        toStage: WorkflowStage,
        additionalProperties: Map<String, String> = emptyMap()
    ): Unit = synchronized(this) {
        //ensure that the workflow has began to even be tracked.. if not, this indicates it wasn't started properly
        val trackedWorkflow = trackedWorkflows[workflow.name]
        // Stage changes are accepted only after start has recorded a starting stage for this name.
        if (trackedWorkflow == null || trackedWorkflow.stages.none { it.isStartingStage }) {
            WLog.info("workflow ${workflow.name}:${toStage.name} tracked without start, aborting")
        } else {
            workflow.additionalProps.putAll(additionalProperties)

            // The recorded stages exclude toStage here, so previousStages lists only earlier
            // stages and the timings measure up to this moment.
            track(
                workflowName = workflow.name,
                workflowId = trackedWorkflow.id,
                stages = trackedWorkflow.stages,
                currentStage = toStage,
                additionalProperties = workflow.additionalProps,
                sendToSegment = workflow.sendToSegment,
                sendToWavefront = workflow.sendToWavefront,
            )
            // A final stage is reported but never appended; every entry for the name is dropped so
            // the next start begins a fresh run.
            if (toStage.finalStage) {
                trackedWorkflows.remove(workflow.name)
                trackableWorkflow.remove(workflow.name)
                startedWorkflows = startedWorkflows.toMutableMap().apply {
                    remove(workflow.name)
                }
                workflow.additionalProps.clear()
            } else {
                trackedWorkflow.stages.add(toStage)
            }
        }
    }

    fun track(
        workflowName: String,
        workflowId: String,
        stages: List<WorkflowStage>,
        currentStage: WorkflowStage,
        additionalProperties: Map<String, String> = linkedMapOf(),
        sendToSegment: Boolean = false,
        sendToWavefront: Boolean = false
    ) {
        if (!isEnabled) {
            WLog.info("(WorkflowTrackingService not enabled) workflow:${workflowName} stage:${currentStage.name}")
            return
        }
        // Example: Started at t, a middle stage at t+300ms, this stage at t+1000ms gives
        // timeSincePreviousStage 700 and duration 1000. Extra properties are added last, so a key
        // like "workflow" in them overrides the built-in value.
        val workflowData = mutableMapOf<String, String>(
            "workflow" to workflowName,
            "workflowStage" to currentStage.name,
            "timeSincePreviousStage" to ((Clock.System.now() - (stages.lastOrNull()?.start ?: Clock.System.now())).inWholeMilliseconds.toString()),
            "duration" to ((Clock.System.now() - (stages.firstOrNull()?.start ?: Clock.System.now())).inWholeMilliseconds.toString()),
            "workflowId" to workflowId,
            "previousStages" to stages.joinToString { it.name },
        )+ additionalProperties

        WLog.info("workflow:${workflowName} stage:${currentStage.name}", workflowData)
        if (sendToSegment) {

            AnalyticsTracker.trackEvent(
                objectName = "workflow",
                objectDetail = workflowName,
                action = when {
                    // The starting check comes first, so a stage that is both starting and final
                    // is reported as "started".
                    currentStage.isStartingStage -> "started"
                    currentStage.finalStage -> "completed"
                    else -> "continued"
                },
                uiObject = "page",
                uiObjectDetail = currentStage.name,
                uiAccessPoint = "center",
                properties = workflowData
            )
        }
        if (sendToWavefront) {
            // Ended and Cancelled close the timed interaction as successful, Failed and Crash as
            // unsuccessful; any other stage, such as NoConnection, leaves it running.
            if (currentStage is Ended) {
                PerformanceManager.endWFTimedCustomerInteraction(workflowName, true, additionalProperties)
            } else if (currentStage is Failed) {
                PerformanceManager.endWFTimedCustomerInteraction(workflowName, false, additionalProperties)
            } else if (currentStage is Started) {
                PerformanceManager.createWFTimedCustomerInteraction(workflowName, workflowData)
            } else if (currentStage is Cancelled) {
                PerformanceManager.endWFTimedCustomerInteraction(workflowName, true, additionalProperties)
            } else if (currentStage is Crash) {
                PerformanceManager.endWFTimedCustomerInteraction(workflowName, false, additionalProperties)
            }
        }
    }
}
