/*
 * Describes a schedulable sync task: its priority, last-modified-time settings, first-sync flag
 * and its up and down dependencies.
 */
package com.brivador.android.rtb.modules.syncEngine.coordinator

interface TaskQueueEntity {
    val implicitPriority: SyncPriority
    val lmtName: String
    val ignoreLmtFetch: Boolean
    val syncUpDependencies: Set<TaskQueueEntity>
    val syncDownDependencies: Set<TaskQueueEntity>
    val shouldSyncOnFirstSync: Boolean
}
