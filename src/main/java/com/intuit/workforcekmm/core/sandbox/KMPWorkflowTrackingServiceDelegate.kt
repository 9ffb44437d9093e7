/*
 * Suspending contract for reporting events on a named workflow: start, end, failure or
 * cancellation with a reason, lost connectivity, and stage moves. It also offers a hasStarted
 * query, and every property map defaults to empty.
 */
package com.intuit.workforcekmm.core.sandbox

interface KMPWorkflowTrackingServiceDelegate {
    suspend fun start(workflowName: String, props: Map<String, String> = emptyMap())
    suspend fun end(workflowName: String, props: Map<String, String> = emptyMap())
    suspend fun fail(workflowName: String, reason: String, props: Map<String, String> = emptyMap())
    suspend fun cancel(workflowName: String, reason: String, props: Map<String, String> = emptyMap())
    suspend fun noConnection(workflowName: String, props: Map<String, String> = emptyMap())
    suspend fun changeStage(fromStage: String, toStage: String, additionalProperties: Map<String, String> = emptyMap())
    suspend fun hasStarted(workflowName: String): Boolean
}
