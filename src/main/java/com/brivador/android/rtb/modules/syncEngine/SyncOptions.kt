/*
 * Holds sync page sizes: two constant defaults and a down-sync page size read from remote config.
 * loadConfig fetches the options and stores perPage after passing it through sanitizePerPage.
 */
package com.brivador.android.rtb.modules.syncEngine

import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.logging.WLog

object SyncOptions {
    const val defaultSyncDownPageSize = 50
    const val defaultSyncUpPageSize = 50
    /**
     * Null before loadConfig has run, and whenever the remote perPage is below 1.
     */
    var syncDownItemsPerPage: Int? = null

    /**
     * This fetches remote configuration settings. Make sure to call this before checking any values stored here
     */
    suspend fun loadConfig() {
        val syncOptions = RemoteConfigService.getConfigFile(RemoteSyncOptions)
        syncDownItemsPerPage = sanitizePerPage(syncOptions.perPage)
    }

    /**
     * For example, 25 is kept as 25, while 0 or -3 become null.
     */
    fun sanitizePerPage(perPage: Int): Int? {
        return if (perPage >= 1) {
            WLog.debug("Found RemoteSyncOptions.perPage to be [$perPage], which is at least 1. Going to use this value.")
            perPage
        } else {
            WLog.debug("Found RemoteSyncOptions.perPage to be [$perPage], which is less than 1. Going to treat this as null!")
            null
        }
    }
}
