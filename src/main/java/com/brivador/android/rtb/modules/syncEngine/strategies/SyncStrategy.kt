/*
 * Common contract for sync strategies: the entity type handled, plus a force-sync check that
 * returns false by default.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import java.util.Date

interface SyncStrategy {
    val syncType: SyncableEntity
    fun shouldForceSync(lastSyncTime: Date?): Boolean = false
}
