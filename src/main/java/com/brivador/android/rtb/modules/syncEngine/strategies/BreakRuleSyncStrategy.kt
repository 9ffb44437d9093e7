/*
 * Downloads break rules page by page and stores each page in the local database. syncDown drives
 * iterateApiResponse and hands each finished page to saveData. saveData resolves local ids for the
 * rules and their jobcodes in two batch lookups, then builds DbBreakRule rows marked as
 * synchronized and saves them in a single call. Rules whose jobcode has no local id are logged and
 * skipped.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.breaks.BreakRuleResponseDto
import com.brivador.android.rtb.modules.breaks.DbBreakRule
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.utils.TLog
import java.util.Date

object BreakRuleSyncStrategy : SyncDownStrategy {
    override val syncType: SyncableEntity = SyncableEntity.BREAK_RULES

    /**
     * A null lastSyncTime requests only active rules; otherwise both active and inactive rules
     * modified since lastSyncTime are requested.
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        iterateApiResponse(
            request = { page ->
                RetrofitApi.breakRuleApi.get(
                    active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                    modifiedSince = lastSyncTime,
                    supplementalData = true,
                    page = page
                )
            },
            onPageComplete = {
                saveData(it.data)
            },
            endpointName = "break_rules"
        )

        // Returns a StrategyResult built with no arguments, however many pages were saved.
        return StrategyResult()
    }

    fun saveData(breakRules: List<BreakRuleResponseDto>) {
        // One batch query maps the API ids of the whole page to existing local ids, instead of one
        // lookup per rule.
        val localIDsFromApiIds = TimeDatabase.breakRuleDao.getLocalIdsForApiIds(breakRules.map { it.apiId })
        // Jobcode API ids are resolved through the "jobcodes" mapping, because each row stores the
        // local jobcode id.
        val localIdsFromJobcodeApiIds = MappingDao.getLocalIdsForBrivaDorIds(breakRules.map { it.jobcodeId }, "jobcodes")
        // A rule whose API id is not yet known locally gets id 0; mapNotNull drops the rules that
        // yield null below.
        val dbBreakRules = breakRules.mapNotNull { breakRule ->
            val localId = localIDsFromApiIds[breakRule.apiId] ?: 0
            val apiId = breakRule.apiId
            val jobcodeLocalId = localIdsFromJobcodeApiIds[breakRule.jobcodeId]
            val dbBreakRule = if (jobcodeLocalId != null) {
                with(breakRule) {
                    DbBreakRule(
                        id = localId,
                        apiId = apiId,
                        active = active,
                        localJobcodeId = jobcodeLocalId,
                        paid = paid,
                        allowManual = allowManual,
                        autoApply = autoApply,
                        config = config,
                        name = name,
                        rawApiJsonObject = MoshiMoshiConverterFactory.moshi.adapter(BreakRuleResponseDto::class.java).toJson(breakRule),
                        mTime = lastModified,
                        isSynchronized = true
                    )
                }
            } else {
                // An unmapped jobcode leaves this rule out of the saved page, so it is not stored
                // in this sync.
                TLog.crit("Unable to find local Jobcode ID for API ID: ${breakRule.jobcodeId} while syncing Break Rule with API ID: ${breakRule.apiId}!")
                null
            }

            dbBreakRule
        }

        // Saves only the rules that had a jobcode mapping.
        TimeDatabase.breakRuleDao.save(dbBreakRules)
    }
}
