/*
 * Adds a parameterless suspending syncUp to SyncStrategy; unlike syncDown it takes no last-sync
 * time and declares timesheet, I/O and JSON exceptions for callers.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetException
import org.json.JSONException
import java.io.IOException

interface SyncUpStrategy: SyncStrategy {
    @Throws(TimesheetSyncException::class, BrivaDorTimesheetException::class, IOException::class, JSONException::class)
    suspend fun syncUp(): StrategyResult
}
