/*
 * Keeps flag mappings in step between the local database and the server in both directions.
 * syncDown pulls mappings page by page for chunks of visible users (and, on a first sync, of known
 * flag IDs) and stores each page through saveFlagMappings. syncUp runs only when mobile flag
 * calculation is enabled. It first resolves local flag and type IDs to API IDs once, then sends
 * never-synced mappings by POST and previously synced ones by PUT, in batches of 50. Mappings the
 * server rejects, or whose flag or type has no API ID, are deleted locally; accepted ones are
 * rewritten from the server response under their existing local IDs.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ApiServiceResult
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorResponseDto
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.MultiReferenceMappingService
import com.brivador.android.rtb.modules.flags.FlagMappingCreateRequestItem
import com.brivador.android.rtb.modules.flags.FlagMappingDao
import com.brivador.android.rtb.modules.flags.FlagMappingMutateResponse
import com.brivador.android.rtb.modules.flags.FlagMappingResponseDto
import com.brivador.android.rtb.modules.flags.FlagMappingUpdateRequestItem
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.FlagsService
import com.brivador.android.rtb.modules.flags.BrivaDorFlagMapping
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.android.utils.helpers.BrivaDorDataHelper
import org.json.JSONObject
import java.util.Date

object FlagMappingSyncStrategy : BidirectionalSyncStrategy {

    /**
     * Number of mappings sent per POST or PUT request; 120 pending new mappings go out as three
     * POSTs of 50, 50 and 20.
     */
    private const val SYNC_UP_BATCH_SIZE = 50

    override val syncType = SyncableEntity.FLAG_MAPPINGS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        var rowsWritten = 0
        // Sync down needs a signed-in user; without one NotSignedInException is thrown before any
        // request is made.
        val apiUserId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        val allVisibleUsers = UserService.getAllVisibleUsersBrivaDorIds(apiUserId)

        // On a first sync (no lastSyncTime) requests are narrowed to flags already stored locally
        // with a positive API ID and to active mappings; later syncs send no flag or active
        // filter. If no such flags exist on a first sync, the inner loop below never runs and
        // nothing is fetched.
        val flagIds = if (lastSyncTime == null) {
            FlagsDao.findAll().map { it.brivadorId }.filter { it > 0 }
        } else {
            null
        }
        val modifiedSince = lastSyncTime ?: SyncCoordinator.getStandardFirstSyncDate()
        // Users and flags are requested in chunks of 250 IDs
        for (usersChunk in allVisibleUsers.chunked(250)) {
            if (flagIds == null) {
                rowsWritten += performSyncDown(modifiedSince, usersChunk, null, null, rowsWritten)
            } else {
                for (flagIdsChunk in flagIds.chunked(250)) {
                    rowsWritten += performSyncDown(
                        modifiedSince,
                        usersChunk,
                        Active.YES,
                        flagIdsChunk,
                        rowsWritten
                    )
                }
            }
        }

        return StrategyResult()
    }

    /**
     * Fetches every page for one user chunk (and optional flag chunk) through iterateApiResponse,
     * which supplies the page number to the request lambda. Each page's data is stored via
     * saveFlagMappings with its default lookup, so mappings already known by API ID keep their
     * local ID.
     */
    private suspend fun performSyncDown(modifiedSince: Date, userIds: List<Long>, active: Active?, flagIds: List<Int>?, syncCount: Int): Int {
        return iterateApiResponse(
            {
                RetrofitApi.flagMappings.get(
                    modifiedSince = modifiedSince,
                    page = it,
                    active = active,
                    flagIds = flagIds?.let { CommaSeparatedList(it) },
                    userIds = CommaSeparatedList(userIds)
                )
            },
            {
                saveFlagMappings(it.data)
            },
            "flags_map",
            syncCount
        )
    }

    override suspend fun syncUp(): StrategyResult {
        // When mobile flag calculation is off, nothing is uploaded, an empty result is returned
        // and local unsynced mappings are left untouched.
        if (!FlagsService.isMobileFlagCalculationEnabled()) {
            return StrategyResult()
        }

        // Mappings never synced before must be created by POST; those synced before are sent by
        // PUT with their current active value.
        val flagMappingsNeedingPost =
            FlagMappingDao.getUnsyncedFlagMappings(hasBeenSyncedBefore = false)
        val flagMappingsNeedingDelete =
            FlagMappingDao.getUnsyncedFlagMappings(hasBeenSyncedBefore = true)
        // Local-to-API ID lookups for flags and for each referenced type are done once for both
        // lists, so every batch below reuses the same maps instead of querying per chunk.
        val flagLocalIdsToBrivaDorIds =
            MappingDao.getBrivaDorIdsForLocalIds(
                localIds = flagMappingsNeedingPost.plus(flagMappingsNeedingDelete).map { it.flagId },
                tableName = "flags"
            )
        // Grouped by local type name because each type resolves against its own table; two
        // mappings of type A and one of type B give a map keyed by A and B.
        val typeLocalIdsToBrivaDorIds =
            flagMappingsNeedingPost.plus(flagMappingsNeedingDelete).groupBy { it.type }.mapValues {
                MultiReferenceMappingService.getApiIdsForLocalIds(
                    referencingType = it.key,
                    localIds = it.value.map { item -> item.typeId }
                )
            }

        // The workflow is given the total number of pending mappings before any request goes out.
        SyncCoordinator.startSyncWorkflowIfAppropriate(this, flagMappingsNeedingPost.plus(flagMappingsNeedingDelete).count())

        var rowsWritten = 0
        // All POST batches finish before any PUT batch starts.
        for (postChunk in flagMappingsNeedingPost.chunked(SYNC_UP_BATCH_SIZE)) {
            rowsWritten += postFlagMappings(postChunk, flagLocalIdsToBrivaDorIds, typeLocalIdsToBrivaDorIds)
        }
        for (deleteChunk in flagMappingsNeedingDelete.chunked(SYNC_UP_BATCH_SIZE)) {
            rowsWritten += putFlagMappings(deleteChunk, flagLocalIdsToBrivaDorIds, typeLocalIdsToBrivaDorIds)
        }

        return StrategyResult(recordsSynced = rowsWritten)
    }

    /**
     * Builds one POST batch, deleting locally and dropping any mapping whose flag or type has no
     * positive API ID. sentMappings is filled in the same order as the request items, so the index
     * on each server response points at the mapping it belongs to.
     */
    private suspend fun postFlagMappings(flagMappings: List<BrivaDorFlagMapping>, flagLocalIdsToBrivaDorIds: Map<Int, Long?>, typeLocalIdsToBrivaDorIds: Map<String, Map<Int, Long?>>): Int {
        var rowsWritten = 0
        val sentMappings = mutableListOf<BrivaDorFlagMapping>()
        val requestItems = flagMappings.mapNotNull {
            val flagId = flagLocalIdsToBrivaDorIds[it.flagId]?.takeIf { apiId -> apiId > 0 }
            if (flagId == null) {
                WLog.crit("Attempted to POST a FlagMapping with local ID ${it.localId} that did not have an API ID for local Flag ID: ${it.flagId}!")
                FlagMappingDao.delete(it)
                return@mapNotNull null
            }
            val tsTableName = BrivaDorDataHelper(BrivaDorMobile.getContext()).getTSTablenameFromLocalTablename(it.type)
            val typeId = typeLocalIdsToBrivaDorIds[it.type].orEmpty()[it.typeId]?.takeIf { apiId -> apiId > 0 }
            if (typeId == null) {
                WLog.crit("Attempted to POST a FlagMapping with local ID ${it.localId} that did not have an API ID for the local ${it.type} ID of ${it.typeId}!")
                FlagMappingDao.delete(it)
                return@mapNotNull null
            }
            sentMappings.add(it)
            FlagMappingCreateRequestItem(
                flagId = flagId,
                type = tsTableName,
                typeId = typeId,
                active = it.active
            )
        }.let { BrivaDorRequestList(it) }

        // If every mapping was dropped, no request is made and zero rows are reported.
        if (requestItems.data.isEmpty()) return 0

        apiCallToResult("flags_map", HttpMethod.POST) {
            (RetrofitApi.flagMappings.post(requestItems).results as FlagMappingMutateResponse).flagMappings
        }.let { it as ApiServiceResult<FlagMappingResponseDto, BrivaDorResponseDto> }.apply {
            // Rejected items are deleted locally; only successes are counted below.
            handleErrorResponses(errorResponses, sentMappings)

            // Pairs each new API ID with the local ID of the sent mapping; a success at index 1
            // with API ID 4412, when sentMappings holds local IDs 7 and 9, yields 4412 to 9. The
            // count is the map size, so two successes carrying the same API ID count once.
            successResponses.map {
                it.obj.brivadorId.toLong() to sentMappings[it.index].localId
            }.toMap().let { localIdBrivaDorIdMap ->
                rowsWritten += localIdBrivaDorIdMap.size
                // Passing the built map instead of the default lookup lets freshly created
                // mappings be saved under their existing local IDs.
                saveFlagMappings(successObjects, localIdBrivaDorIdMap)
            }
        }

        return rowsWritten
    }

    private suspend fun putFlagMappings(flagMappings: List<BrivaDorFlagMapping>, flagLocalIdsToBrivaDorIds: Map<Int, Long?>, typeLocalIdsToBrivaDorIds: Map<String, Map<Int, Long?>>): Int {
        var rowsWritten = 0
        val sentMappings = mutableListOf<BrivaDorFlagMapping>()
        val requestItems = flagMappings.mapNotNull {
            // Unlike the two checks below, a mapping with no API ID of its own is only logged and
            // skipped, not deleted, so it stays in the local table.
            val itemId = it.brivadorId.takeIf { apiId -> apiId > 0 }
            if (itemId == null) {
                WLog.crit("Attempted to PUT a FlagMapping with local ID ${it.localId} that did not have an API ID!")
                return@mapNotNull null
            }
            val flagId = flagLocalIdsToBrivaDorIds[it.flagId]?.takeIf { apiId -> apiId > 0 }
            if (flagId == null) {
                WLog.crit("Attempted to PUT a FlagMapping with local ID ${it.localId} that did not have an API ID for local Flag ID: ${it.flagId}!")
                FlagMappingDao.delete(it)
                return@mapNotNull null
            }
            val tsTableName = BrivaDorDataHelper(BrivaDorMobile.getContext()).getTSTablenameFromLocalTablename(it.type)
            val typeId = typeLocalIdsToBrivaDorIds[it.type].orEmpty()[it.typeId]?.takeIf { apiId -> apiId > 0 }
            if (typeId == null) {
                WLog.crit("Attempted to PUT a FlagMapping with local ID ${it.localId} that did not have an API ID for the local ${it.type} ID of ${it.typeId}!")
                FlagMappingDao.delete(it)
                return@mapNotNull null
            }
            sentMappings.add(it)
            FlagMappingUpdateRequestItem(
                brivadorId = itemId,
                flagId = flagId,
                type = tsTableName,
                typeId = typeId,
                active = it.active
            )
        }.let { BrivaDorRequestList(it) }

        // If every mapping was dropped, no PUT is made and zero rows are reported.
        if (requestItems.data.isEmpty()) return 0

        apiCallToResult("flags_map", HttpMethod.PUT) {
            (RetrofitApi.flagMappings.put(requestItems).results as FlagMappingMutateResponse).flagMappings
        }.let { it as ApiServiceResult<FlagMappingResponseDto, BrivaDorResponseDto> }.apply {
            handleErrorResponses(errorResponses, sentMappings)

            successResponses.map {
                // Same pairing as in postFlagMappings: API ID from the response, local ID from the
                // sent mapping at that index.
                it.obj.brivadorId.toLong() to sentMappings[it.index].localId
            }.toMap().let { localIdBrivaDorIdMap ->
                rowsWritten += localIdBrivaDorIdMap.size
                saveFlagMappings(successObjects, localIdBrivaDorIdMap)
            }
        }

        return rowsWritten
    }

    /**
     * Each error's index must refer to the list sent in that same request. The mapping at that
     * position is reported to SyncWorkflow as a failed chunk and removed from the local database,
     * so it is not sent again.
     */
    private fun handleErrorResponses(errorResponses: List<ErrorResponse<BrivaDorResponseDto>>, flagMappings: List<BrivaDorFlagMapping>) {
        errorResponses.forEach {
            WLog.crit("Received error response ${it.code} while updating a flag mapping. Deleting the flag mapping locally. ${it.obj}")
            val flagMapping = flagMappings[it.index]
            SyncWorkflow.chunkFailed("error code: ${it.code} id: ${flagMapping.localId}")

            FlagMappingDao.delete(flagMapping)
        }
    }

    /**
     * Converts server DTOs to local mappings and stores them with one bulkSave. The API-to-local
     * ID map defaults to a lookup in the flags_map table, which suits sync down; an API ID with no
     * entry falls back to local ID 0.
     */
    private fun saveFlagMappings(flagMappingResponseDtos: List<FlagMappingResponseDto>, flagMapBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
        flagMappingResponseDtos.map { it.brivadorId.toLong() },
        "flags_map"
    )) {
        // Flag and type IDs from the server are translated back to local IDs in bulk; type IDs are
        // grouped by server table name, which is converted to the local table name before the
        // lookup.
        val flagTsIdsToLocalIds = MappingDao.getLocalIdsForBrivaDorIds(flagMappingResponseDtos.map { it.flagId.toLong() }, "flags")
        val typeLocalToBrivaDorIds = flagMappingResponseDtos.groupBy { it.type }.mapValues { (type, items) ->
            MultiReferenceMappingService.getLocalIdsForApiIds(BrivaDorDataHelper(BrivaDorMobile.getContext()).getLocalTablenameFromTsTablename(type), items.map { it.typeId })
        }
        // DTOs with a typeId of zero or less are skipped outright; the rest are dropped only when
        // their flag or type has no local ID, logged as critical for flags and as an error for
        // types.
        flagMappingResponseDtos.filter { it.typeId > 0 }.mapNotNull { flagMappingResponseDto ->
            BrivaDorFlagMapping(BrivaDorMobile.getContext()).apply {
                localId = flagMapBrivaDorIdsToLocalIds.getOrDefault(flagMappingResponseDto.brivadorId.toLong(), 0)
                brivadorId = flagMappingResponseDto.brivadorId
                // This let runs on the mapping under construction, and its return@mapNotNull drops
                // that DTO from the list handed to bulkSave.
                flagId = flagTsIdsToLocalIds[flagMappingResponseDto.flagId.toLong()] ?: let {
                    WLog.crit("Unable to find local Flag ID for API ID: ${flagMappingResponseDto.flagId} while syncing FlagMapping with API ID: ${flagMappingResponseDto.brivadorId}!")
                    return@mapNotNull null
                }
                typeId = typeLocalToBrivaDorIds[flagMappingResponseDto.type]?.get(flagMappingResponseDto.typeId) ?: let {
                    WLog.error("Unable to find local ${flagMappingResponseDto.type} ID for API ID: ${flagMappingResponseDto.typeId} while syncing FlagMapping with API ID: ${flagMappingResponseDto.brivadorId}!")
                    return@mapNotNull null
                }
                type = BrivaDorDataHelper(BrivaDorMobile.getContext()).getLocalTablenameFromTsTablename(flagMappingResponseDto.type)
                ctime = flagMappingResponseDto.created
                mTime = flagMappingResponseDto.lastModified
                active = flagMappingResponseDto.active
                // Marked synchronized because every value here comes straight from the server
                // response.
                isSynchronized = true
                // The DTO is serialized back to JSON with the shared Moshi instance and kept as
                // the raw API object.
                rawApiJSONObject = JSONObject(
                    MoshiMoshiConverterFactory.moshi.adapter(FlagMappingResponseDto::class.java).toJson(flagMappingResponseDto)
                )
            }
        }.let { FlagMappingDao.bulkSave(it) }
    }
}
