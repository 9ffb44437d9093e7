package com.brivador.android.rtb.modules.syncEngine.coordinator

import com.brivador.android.rtb.modules.syncEngine.strategies.SyncableEntity

/**
 * Every entity starts NOT_STARTED; later entities enter only through addFollowUpSyncIfNeeded.
 */
open class SyncResults(entities: Set<SyncableEntity>) {
    private val entities = entities.associateWith {
        SyncResultStatus.NOT_STARTED
    }.toMutableMap()

    /**
     * An empty set counts as both complete and successful, since all() is true on no values.
     */
    open val isComplete: Boolean get() = entities.values.all { status ->
        status == SyncResultStatus.SUCCESS || status == SyncResultStatus.FAILURE
    }

    open val wasSuccessful: Boolean get() = entities.values.all { status ->
        status == SyncResultStatus.SUCCESS
    }

    /**
     * Also true while any entity is still NOT_STARTED or PENDING, not only after a FAILURE.
     */
    open val failed: Boolean get() = !wasSuccessful

    val successfulEntities: Set<SyncableEntity> get() = entities.filterValues {
        status -> status == SyncResultStatus.SUCCESS
    }.map { it.key }.toSet()

    val failedEntities: Set<SyncableEntity> get() = entities.filterValues {
        status -> status == SyncResultStatus.FAILURE
    }.map { it.key }.toSet()

    /**
     * SUCCESS and FAILURE are final; any other move, and any entity not tracked here, is ignored.
     * SUCCESS counts only once the entity is PENDING: a task of its type that was already running
     * when it was requested may have read its records before the change that asked for the sync.
     */
    fun transitionStatus(entity: SyncableEntity, newStatus: SyncResultStatus) {
        if (!entities.containsKey(entity)) {
            return
        }

        when {
            entities[entity] == SyncResultStatus.NOT_STARTED && newStatus == SyncResultStatus.PENDING -> {
                entities[entity] = SyncResultStatus.PENDING
            }
            entities[entity] == SyncResultStatus.PENDING || entities[entity] == SyncResultStatus.NOT_STARTED -> {
                if (newStatus == SyncResultStatus.SUCCESS && entities[entity] == SyncResultStatus.PENDING || newStatus == SyncResultStatus.FAILURE) {
                    entities[entity] = newStatus
                }
            }
        }
    }

    /**
     * Follow-ups are reset to NOT_STARTED even if already finished, so isComplete turns false
     * again.
     */
    fun addFollowUpSyncIfNeeded(completeSync: SyncableEntity, followUpSyncs: Set<SyncableEntity>) {
        if (this.entities.containsKey(completeSync)) {
            followUpSyncs.forEach { needsSync: SyncableEntity ->
                this.entities[needsSync] = SyncResultStatus.NOT_STARTED
            }
        }
    }
}
