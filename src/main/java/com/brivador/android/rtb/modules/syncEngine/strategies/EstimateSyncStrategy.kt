/*
 * Pulls estimates from the server page by page and stores them as local estimate records. syncDown
 * gives each page's data to saveData, which uses MappingDao to turn the server ids for the
 * estimate, its project and its estimator into local ids, then builds the records and saves them
 * in one bulk call. Estimates whose project has no local mapping are logged and left out.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.projects.EstimateDao
import com.brivador.android.rtb.modules.projects.api.EstimateGetResponse
import com.brivador.android.rtb.modules.projects.api.EstimateResponseDto
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimate
import com.brivador.android.utils.TLog
import java.util.Date

object EstimateSyncStrategy : SyncDownStrategy {
    override val syncType: SyncableEntity = SyncableEntity.ESTIMATES

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // A null lastSyncTime requests only Active.YES estimates, while a given time requests
        // Active.BOTH; iterateApiResponse supplies each page number.
        iterateApiResponse(
            { page -> RetrofitApi.estimates.get(lastSyncTime, lastSyncTime != null, if (lastSyncTime != null) Active.BOTH else Active.YES, page = page) },
            { response: EstimateGetResponse -> saveData(estimates = response.data) },
            "estimates"
        )
        // The result is an empty StrategyResult however many pages were saved.
        return StrategyResult()
    }

    /**
     * The default mapping is built from the estimates passed in, so a caller supplying its own map
     * must cover those same BrivaDor ids.
     */
    fun saveData(
        estimates: List<EstimateResponseDto>,
        estimateBrivaDorIdsToLocalIds: Map<Long, Int> =
            MappingDao.getLocalIdsForBrivaDorIds(estimates.map { it.brivadorId.toLong() }, "estimates")
    ) {
        val projectLookup = MappingDao.getLocalIdsForBrivaDorIds(
            estimates.map { it.projectId.toLong() }, "projects"
        )
        // estimateById values are looked up in the "customfields" mapping, not in a separate
        // estimator table.
        val customFieldLookup = MappingDao.getLocalIdsForBrivaDorIds(
            estimates.map { it.estimateById.toLong() }, "customfields"
        )

        val localObjects = estimates.mapNotNull { estimateDto ->
            val projectId = projectLookup[estimateDto.projectId.toLong()]
            // A project id missing from projectLookup makes mapNotNull drop this estimate.
            if (projectId != null) {
                // An unmapped estimator does not drop the estimate; its estimateById becomes 0.
                val estimateById = customFieldLookup[estimateDto.estimateById.toLong()] ?: 0
                val estimate = BrivaDorEstimate(BrivaDorMobile.getContext())
                // With no mapping entry, for example brivadorId 17 missing from the map, localId
                // is set to 0.
                estimate.localId = estimateBrivaDorIdsToLocalIds[estimateDto.brivadorId.toLong()] ?: 0
                estimate.brivadorId = estimateDto.brivadorId
                estimate.active = estimateDto.active
                estimate.cTime = estimateDto.created
                estimate.estimateBy = estimateDto.estimateBy
                estimate.estimateById = estimateById
                estimate.projectId = projectId
                estimate.mTime = estimateDto.lastModified
                // The record is flagged synchronized because its values come straight from the
                // server.
                estimate.isSynchronized = true
                estimate.rawApiJSONObject = MoshiUtil.toJsonObject(estimateDto)
                estimate
            } else {
                TLog.error("Unable to find localId for projectId ${estimateDto.projectId}")
                null
            }
        }
        // Only estimates with a mapped project reach bulkSave, so this list can be empty.
        EstimateDao.bulkSave(localObjects)
    }
}
