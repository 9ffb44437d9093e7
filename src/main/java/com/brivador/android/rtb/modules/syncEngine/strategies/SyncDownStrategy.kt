/*
 * Declares the downloading sync contract: syncDown receives the last sync time, which can be null,
 * and returns a StrategyResult.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import org.json.JSONException
import java.util.Date

interface SyncDownStrategy : SyncStrategy {
    @Throws(JSONException::class)
    suspend fun syncDown(lastSyncTime: Date?): StrategyResult
}
