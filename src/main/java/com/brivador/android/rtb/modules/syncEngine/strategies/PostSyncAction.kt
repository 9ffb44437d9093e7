/*
 * Lists actions that strategies queue through SyncCoordinator.addPostSyncAction.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

enum class PostSyncAction {
    CLEAN_SCHEDULE_EVENTS,
    REPROVISION_GEOFENCES
}
