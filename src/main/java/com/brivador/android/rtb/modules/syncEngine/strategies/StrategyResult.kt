package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncDirection
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncTask

/**
 * The result of a strategy's execution.
 *
 * This object is returned by the `syncDown` function.
 *
 * @property followUpSyncs A set of [SyncableEntity] objects that were identified
 *   as necessary to sync as a cascading effect of the completed sync operation.
 * @property recordsSynced The total number of records that were inserted or
 *   updated during the sync down operation.
 */
data class StrategyResult(
    val followUpSyncs: Set<SyncableEntity> = emptySet(),
    val recordsSynced: Int = 0,
) {
    /**
     * Generates new [SyncTask]s for the follow-up syncs of this result.
     *
     * @param parentTask The original task that completed, used to inherit its priority.
     * @param direction The sync direction to apply to the new tasks.
     * @return A list of new `SyncTask` objects.
     */
    fun generateFollowUpTasks(parentTask: SyncTask, direction: SyncDirection): List<SyncTask> {
        // Each follow-up entity becomes one task with the parent's explicitPriority. The set
        // prevents duplicates, an empty set gives an empty list, and recordsSynced is not carried
        // over.
        return this.followUpSyncs.map { SyncTask(it, parentTask.explicitPriority, direction) }
    }
}
