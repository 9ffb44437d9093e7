/*
 * Base for a named workflow whose lifecycle methods forward this instance and its props to
 * WorkflowTrackingService, which keeps the tracking state. Subclasses supply name and may enable
 * the three flags.
 */
package com.intuit.workforcecommons.logging

abstract class TrackableWorkflow {
    abstract val name: String
    open val cancelOnBackground = false
    open val sendToSegment = false
    open val sendToWavefront = false
    internal val additionalProps = mutableMapOf<String, String>()
    fun start(props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.start(this, props)

    fun end(props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.end(this, props)

    fun cancel(reason: String, props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.cancel(this, reason, props)

    fun fail(reason: String, props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.fail(this, reason, props)

    fun noConnection(props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.noConnection(this, props)

    fun changeStage(stage: WorkflowStage, props: Map<String, String> = emptyMap()) =
        WorkflowTrackingService.changeStage(this, stage, props)

    /**
     * The lookup is keyed by name, not by instance, so any object with this name sees the same
     * entry.
     */
    fun hasStarted() = WorkflowTrackingService.trackedWorkflows[this.name] != null

    /**
     * Returns this workflow so calls chain; a repeated key overwrites the earlier value.
     */
    fun addProperty(key: String, value: String) = apply {
        additionalProps[key] = value
    }
}
