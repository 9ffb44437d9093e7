/*
 * Supplies what the remote config service needs to load SyncOptionsData: a file name for each
 * environment, an in-memory cache type and a fallback value.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.intuit.workforcecommons.config.RemoteConfigCacheType
import com.intuit.workforcecommons.config.RemoteConfigInterface

/**
 * This is data for the Sync options from [RemoteConfigService]
 */
object RemoteSyncOptions : RemoteConfigInterface<SyncOptionsData> {
    override val e2eFileName: String = "QBTime-sync-config-e2e.json"

    override val prodFileName: String = "QBTime-sync-config-prod.json"

    /**
     * The fallback perPage is SyncOptions.defaultSyncUpPageSize, which is 50, built on first
     * access.
     */
    override val fallbackDTO: SyncOptionsData by lazy { SyncOptionsData(SyncOptions.defaultSyncUpPageSize) }

    override val cacheType = RemoteConfigCacheType.IN_MEMORY
}
