/*
 * Downloads active, enabled geofence configs changed since the last sync, page by page, and stores
 * them locally with server IDs turned into local IDs. After paging finishes, it queues a geofence
 * reprovision action on SyncCoordinator. For each page, saveData first looks up local IDs for the
 * configs themselves, then looks up local IDs for the records each config points at, one lookup
 * per type. Configs whose target record has no local mapping are skipped rather than saved.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.geofence.GeofenceConfigDao
import com.brivador.android.rtb.modules.geofence.GeofenceConfigResponseDto
import com.brivador.android.rtb.modules.geofence.BrivaDorGeofenceConfig
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import org.json.JSONObject
import java.util.Date

object GeofenceConfigSyncStrategy : SyncDownStrategy {

    override val syncType = SyncableEntity.GEOFENCE_CONFIGS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {

        // Each fetched page's data list goes to saveData, and the lambda's argument is used as the
        // page to request.
        iterateApiResponse(
            { RetrofitApi.geofenceConfigs.get(active = Active.YES, enabled = true, modifiedSince = lastSyncTime, page = it) },
            { saveData(it.data) },
            "geofence_configs"
        )

        // Add reprovision post-sync action
        SyncCoordinator.addPostSyncAction(PostSyncAction.REPROVISION_GEOFENCES)

        // The result is always an empty StrategyResult, however many records were saved or
        // skipped.
        return StrategyResult()
    }

    fun saveData(geofenceConfigResponseDtos: List<GeofenceConfigResponseDto>) {

        val brivadorDataHelper = BrivaDorDataHelper(BrivaDorMobile.getContext())
        val geofenceIds = geofenceConfigResponseDtos.map(GeofenceConfigResponseDto::brivadorId)
        // Keys are server IDs. A config with no existing mapping gets localId 0 below.
        val localIdsForGeofenceIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(geofenceIds, "geofence_configs")

        // Only the lookup is filtered here: "global" has no target record, and "clients" keeps its
        // server typeId unchanged, so neither needs a mapping.
        val filteredGeofenceConfigResponseDtos = geofenceConfigResponseDtos.filter { geofenceConfigResponseDto ->
            !listOf("global", "clients").contains(geofenceConfigResponseDto.type)
        }

        val geofenceConfigResponseDtosByType = filteredGeofenceConfigResponseDtos.groupBy { it.type }
        val localIdsForTypes = mutableMapOf<String, Map<Long, Int>>()
        // Runs one mapping query per distinct remaining type. For example, two configs of type X
        // and one of type Y give two queries, keyed by the server type name.
        geofenceConfigResponseDtosByType.forEach {
            val localType = brivadorDataHelper.getLocalTablenameFromTsTablename(it.key)
            val typeIds = it.value.map(GeofenceConfigResponseDto::typeId)
            val localIdsForTypeIds = MappingDao.getLocalIdsForBrivaDorIds(typeIds, localType)
            localIdsForTypes[it.key] = localIdsForTypeIds
        }

        val configsList = geofenceConfigResponseDtos.mapNotNull { geofenceConfigResponseDto ->

            val geonfenceConfig = BrivaDorGeofenceConfig(BrivaDorMobile.getContext()).apply {
                brivadorId = geofenceConfigResponseDto.brivadorId.toInt()
                localId = localIdsForGeofenceIds[geofenceConfigResponseDto.brivadorId] ?: 0
                active = geofenceConfigResponseDto.active
                // Every branch of the following when sets type again, so this value never survives
                // as it is.
                type = brivadorDataHelper.getLocalTablenameFromTsTablename(geofenceConfigResponseDto.type)
                enabled = geofenceConfigResponseDto.enabled
                radius = geofenceConfigResponseDto.radius
                loiteringDelay = geofenceConfigResponseDto.loiteringDelay
                mTime = geofenceConfigResponseDto.lastModified
                rawApiJSONObject = JSONObject(MoshiUtil.toJson(geofenceConfigResponseDto))
                isSynchronized = true
            }

            when (geofenceConfigResponseDto.type) {
                "global" -> {
                    geonfenceConfig.type = geofenceConfigResponseDto.type
                    geonfenceConfig.typeId = 0
                }
                "clients" -> {
                    geonfenceConfig.type = geofenceConfigResponseDto.type
                    geonfenceConfig.typeId = geofenceConfigResponseDto.typeId.toInt()
                }
                else -> {
                    // For example, a config of type X with typeId 42 and no mapping for 42 is
                    // logged and dropped. This includes a type with no map at all.
                    val brivadorTypeIdsForType = localIdsForTypes[geofenceConfigResponseDto.type]
                    val typeId = brivadorTypeIdsForType?.get(geofenceConfigResponseDto.typeId)
                    if (typeId == null) {
                        TLog.crit("Unable to find ${geofenceConfigResponseDto.type} local ID for API ID=${geofenceConfigResponseDto.typeId} in mapping, ignoring save on this record")
                        return@mapNotNull null
                    }
                    geonfenceConfig.type = brivadorDataHelper.getLocalTablenameFromTsTablename(geofenceConfigResponseDto.type)
                    geonfenceConfig.typeId = typeId
                }
            }
            return@mapNotNull geonfenceConfig
        }

        // Only configs that kept a resolved typeId are saved. If every record was dropped, the
        // list is empty.
        GeofenceConfigDao.bulkSave(configsList)
    }
}
