package com.intuit.identity.config.http

/**
 * Fetches the SDK's remote configuration file.
 */
interface RemoteConfigService {
    /** Fetches [fileName]; with the [eTag] of the copy held, an unchanged file is not sent again. */
    suspend fun retrieveConfig(fileName: String, eTag: String?): RemoteConfigState
}
