/*
 * Downloads locations changed since the last sync, one page at a time, and stores each page as it
 * arrives, then queues geofence reprovisioning as a post-sync action. saveData pairs each
 * downloaded location with its existing local record, found through the id mapping table, before
 * bulk-saving.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.location.LocationApiService
import com.brivador.android.rtb.modules.location.LocationDao
import com.brivador.android.rtb.modules.location.LocationDto
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.TLog
import java.util.Date

object LocationSyncStrategy: SyncDownStrategy {
    override val syncType = SyncableEntity.LOCATIONS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Without a previous sync time, nothing is fetched or queued; only a critical log is
        // written, and an empty result is still returned.
        if (lastSyncTime == null) {
            TLog.crit("lastSyncTime required to sync down Locations")
        } else {
            iterateApiResponse(
                    {page -> RetrofitApi.locations.get(active = Active.BOTH, supplementalData = true, modifiedSince = lastSyncTime, page = page)},
                    {response -> saveData(response.data)},
                    "locations"
            )
            // Queued once, after iterateApiResponse returns, rather than once per page.
            SyncCoordinator.addPostSyncAction(PostSyncAction.REPROVISION_GEOFENCES)
        }
        return StrategyResult()
    }

    fun saveData(locations: List<LocationDto>) {
        // Locations with no mapped local id are simply absent from the returned map.
        val locationIds = MappingDao.getLocalIdsForBrivaDorIds(locations.map { it.brivadorId.toLong() }, "locations")

        // An unmapped location passes null to asDbRecord, while a mapped one passes its record
        // loaded by local id.
        locations
                .map { with(LocationApiService) { it.asDbRecord(locationIds[it.brivadorId.toLong()]?.let { localId -> LocationDao.findById(localId.toInt()) }) } }
                .also { LocationDao.bulkSave(it) }
    }
}
