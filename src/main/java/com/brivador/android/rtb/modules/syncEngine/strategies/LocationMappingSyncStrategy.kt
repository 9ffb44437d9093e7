package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.geofence.BrivaDorLocationMapping
import com.brivador.android.rtb.modules.location.LocationMappingDao
import com.brivador.android.rtb.modules.location.LocationMappingDto
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.utils.TLog
import com.brivador.android.utils.helpers.BrivaDorDataHelper

import org.json.JSONObject

import java.util.Date

object LocationMappingSyncStrategy : SyncDownStrategy {
    override val syncType: SyncableEntity = SyncableEntity.LOCATION_MAPPINGS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        /** Requires a lastSyncTime */
        if (lastSyncTime == null) {
            TLog.crit("lastSyncTime required to sync down LocationMappings")
            // Nothing is fetched and no geofence reprovision is queued when there is no sync time.
            return StrategyResult()
        }

        /** Fetch every page of modified mappings and save each page as it arrives */
        iterateApiResponse(
            { page ->
                RetrofitApi.locationMappings.get(
                    active = Active.BOTH,
                    byJobcodeAssignment = true,
                    modifiedSince = lastSyncTime,
                    page = page
                )
            },
            { response -> saveData(response.data) },
            "locations_map"
        )

        /** reprovision geofences once the sync has finished */
        SyncCoordinator.addPostSyncAction(PostSyncAction.REPROVISION_GEOFENCES)

        // Reprovisioning is queued even when no pages returned data.
        return StrategyResult()
    }

    fun saveData(locationMappings: List<LocationMappingDto>) {
        /** get all current alternate ids */
        val mappingIds = locationMappings.map { it.brivadorId }
        val currentAlternateIdsMap = MappingDao.getLocalIdsForBrivaDorIds(
            mappingIds,
            "location_mapping"
        )

        /** get all unmapped synchronized local mappings for possible upgrading to ours */
        val unmappedLocalMappings = LocationMappingDao.getUnmappedSynchronizedMappings()

        /** get all current locations */
        val locationIds = locationMappings.map { it.locationId }
        val currentLocationAlternateIdMap = MappingDao.getLocalIdsForBrivaDorIds(
            locationIds,
            "locations"
        )

        /** De-tangle mapped records -- we need to map a local record to a mapping record */
        val mappedRecords = locationMappings
            .groupBy {
                // Grouping by local table name allows one batched id lookup per table instead of
                // one per record.
                val localCompatibleTable =
                    BrivaDorDataHelper(BrivaDorMobile.getContext()).getLocalTablenameFromTsTablename(
                        it.xTable
                    )
                localCompatibleTable
            }

        /** iterate over the mappings grouped by local table */
        mappedRecords.forEach { group ->
            /** get the list of lookup ids */
            val lookupIds = group.value.map { it.xId }
            // Lookups are done per table because an xId is only meaningful within its own table.
            val currentLookupIdsMap = MappingDao.getLocalIdsForBrivaDorIds(
                lookupIds,
                group.key
            )
            val tsRecords = group.value

            /** For this table - which is the (grouped) key  -- store the mapping */
            val mappings = tsRecords.mapNotNull { tsRecord ->
                /** Ensure that the record has a representation locally */
                val fkRecord = currentLookupIdsMap[tsRecord.xId] ?: run {
                    TLog.error("Unable to find ${group.key} api id ${tsRecord.xId} in mapping, ignorning save on this record")
                    return@mapNotNull null
                }

                // Same for a missing local location; both foreign keys must resolve before a
                // mapping is stored.
                val fkLocation = currentLocationAlternateIdMap[tsRecord.locationId] ?: run {
                    TLog.crit(
                        "Unable to find location api id ${tsRecord.locationId} in mapping, ignorning save on this record"
                    )
                    return@mapNotNull null
                }

                // This only logs; the record is still built and saved.
                if (tsRecord.brivadorId.toInt() < 1) {
                    val debugJSON = MoshiUtil.toJson(locationMappings)
                    TLog.error(debugJSON)
                    TLog.crit("received a location mapping with an api id of 0")
                }
                // Only API records with no local mapping row yet may be matched to an unmapped
                // local record; already mapped records keep their existing local id.
                val existingUpStreamId = currentAlternateIdsMap[tsRecord.brivadorId]
                // Stays 0 when neither an existing mapping nor a matching unmapped local record is
                // found.
                var upStreamId = existingUpStreamId ?: 0

                if (existingUpStreamId == null) {
                    /**
                     * If we don't have an existing upstream ID, look for a local mapping
                     * that is "under represented" (synchronized, but no mapping) which
                     * we should upgrade to our own upstream id
                     */
                    val matchedUnmappedId =
                        unmappedLocalMappings.firstOrNull { unmappedMapping ->
                            unmappedMapping.localLocationId == fkLocation &&
                                unmappedMapping.localObjectId == fkRecord &&
                                unmappedMapping.localTablename == group.key
                        }
                            ?.localId

                    // A match needs the same location, object and table, so a row on another table
                    // with equal ids is never reused.
                    if (matchedUnmappedId != null) {
                        upStreamId = matchedUnmappedId
                        TLog.info("Found an existing location mapping ($upStreamId) for new API record: ${tsRecord.brivadorId}. Upserting our local mapping")

                        // Writing the mapping row first ties the local record to this API id, so
                        // later syncs find it through the mapping lookup.
                        DbHelper.upsertMapping(
                            upStreamId, tsRecord.brivadorId, "location_mapping"
                        )
                    }
                }

                BrivaDorLocationMapping(BrivaDorMobile.getContext()).apply {
                    localId = upStreamId.toInt()
                    brivadorId = tsRecord.brivadorId.toInt()
                    localTablename = group.key
                    localObjectId = fkRecord
                    localLocationId = fkLocation

                    // A missing modification time falls back to the current time.
                    mTime = tsRecord.lastModified ?: Date()
                    isSynchronized = true
                    active = tsRecord.active
                    rawApiJSONObject = JSONObject(MoshiUtil.toJson(tsRecord))
                }
            }

            /** Store each "record location" mapping */
            LocationMappingDao.bulkSave(mappings)
        }
    }
}
