/*
 * Downloads estimate items from the API page by page and stores them locally, linked to local
 * estimates and custom field items. syncDown sends each page to saveData through
 * iterateApiResponse. saveData builds three id maps per page, one each for items, estimates and
 * custom field items. Items whose estimate has no local id are logged and left out. The rest
 * become BrivaDorEstimateItem objects with localId 0 when unmapped, and all of them are written in
 * one EstimateItemDao.bulkSave call.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.projects.EstimateItemDao
import com.brivador.android.rtb.modules.projects.api.EstimateItemResponseDto
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimateItem
import com.brivador.android.utils.TLog
import org.json.JSONObject
import java.util.Date

object EstimateItemSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.ESTIMATE_ITEMS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        iterateApiResponse(
            request = {
                RetrofitApi.estimateItems.get(
                    modifiedSince = lastSyncTime,
                    supplementalData = true,
                    active = if (lastSyncTime != null) Active.BOTH else Active.YES,
                    page = it
                )
            },
            onPageComplete = { saveData(it.data) },
            endpointName = "estimate_items"
        )
        // The result carries no data; its only role is to mark that every page was processed.
        return StrategyResult()
    }

    /**
     * A caller may pass a precomputed item-id map; by default it is looked up from this page's
     * brivadorIds under "estimate_items".
     */
    fun saveData(
        estimateItems: List<EstimateItemResponseDto>,
        estimateItemBrivaDorIdsToLocalIds: Map<Long, Int?> = MappingDao.getLocalIdsForBrivaDorIds(estimateItems.map { it.brivadorId.toLong() }, "estimate_items")
    ) {
        val brivaDorEstimateIdsToLocalIds: Map<Long, Int?> =
            MappingDao.getLocalIdsForBrivaDorIds(estimateItems.map { it.estimateId.toLong() }, "estimates")
        // mapNotNull drops items without a typeId, so only real custom field item ids are looked
        // up.
        val brivaDorCustomFieldItemIdsToLocalIds: Map<Long, Int?> = MappingDao.getLocalIdsForBrivaDorIds(
            estimateItems.mapNotNull { it.typeId?.toLong() }, "customfielditems"
        )

        // Items whose estimate has no local copy are skipped
        val brivaDorEstimateItems = estimateItems.map {
            // A null result covers both an unmapped estimate and a mapping stored as null; either
            // way the item is skipped.
            val estimateId = brivaDorEstimateIdsToLocalIds[it.estimateId.toLong()]

            if (estimateId != null) {
                // For a null typeId the lookup key is null, which is never in the map, so typeId
                // becomes 0.
                val typeId =
                    brivaDorCustomFieldItemIdsToLocalIds[it.typeId?.toLong()] ?: 0

                BrivaDorEstimateItem(BrivaDorMobile.getContext()).apply {
                    // An item with no local mapping gets localId 0.
                    localId = estimateItemBrivaDorIdsToLocalIds[it.brivadorId.toLong()] ?: 0
                    brivadorId = it.brivadorId
                    this.estimateId = estimateId
                    type = it.type
                    this.typeId = typeId
                    active = it.active
                    totalTrackedSeconds = it.trackedSeconds
                    estimatedSeconds = it.estimatedSeconds
                    mTime = it.lastModified
                    cTime = it.created
                    setSynchronized(true)
                    active = it.active
                    rawApiJSONObject = JSONObject(
                        MoshiMoshiConverterFactory.moshi.adapter(
                            EstimateItemResponseDto::class.java
                        ).toJson(it)
                    )
                }
            } else {
                // The log entry records the server estimateId so the dropped item can be traced.
                TLog.error("Unable to find localId for estimateId ${it.estimateId}")
                null
            }
        }.filterNotNull()
        // Skipped items are absent from this list, so one page can save fewer items than it
        // received.
        EstimateItemDao.bulkSave(brivaDorEstimateItems)
    }
}
