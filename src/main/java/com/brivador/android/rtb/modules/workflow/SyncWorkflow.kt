/*
 * Tracks sync as one shared workflow. Callers record a failed chunk by moving it to the
 * chunk_failed stage.
 */
package com.brivador.android.rtb.modules.workflow

import com.intuit.workforcecommons.logging.TrackableWorkflow
import com.intuit.workforcecommons.logging.WorkflowStage
import com.intuit.workforcecommons.logging.WorkflowTrackingService

object SyncWorkflow : TrackableWorkflow() {
    private class ChunkFailed: WorkflowStage("chunk_failed")

    override val name: String = "sync"

    fun chunkFailed(reason: String) {
        // Unlike ClockInWorkflow.selectJobcode, this call passes the caller's reason along with
        // the stage.
        WorkflowTrackingService.changeStage(
            this,
            ChunkFailed(),
            mapOf("reason" to reason)
        )
    }
}
