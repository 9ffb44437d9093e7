/*
 * Keeps flag records in step between the local database and the server, in both directions.
 * Sync-down asks for flags for every visible user in batches of 250 user ids, pages through each
 * batch, and passes each page to saveData. Supplemental flag-note data is saved through the
 * post-complete handler. Sync-up sends unsynced flags in two passes, POST for flags never synced
 * and PUT for flags synced before, then sorts each chunk's results into errors, indeterminates and
 * successes. saveData serves both directions, turning server DTOs into local flag entities whose
 * local ids come from a supplied map.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.ErrorResponse
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.IndeterminateResponse
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.flags.FlagRequestItem
import com.brivador.android.rtb.modules.flags.FlagResponseDto
import com.brivador.android.rtb.modules.flags.FlagsDao
import com.brivador.android.rtb.modules.flags.BrivaDorFlag
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import java.util.Date
import org.json.JSONObject

object FlagSyncStrategy : BidirectionalSyncStrategy {
    override val syncType: SyncableEntity = SyncableEntity.FLAGS
    const val endpoint = "flags"

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Throws before any network call when no user is signed in.
        val userId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        val allUserTSheetIds = UserService.getAllVisibleUsersBrivaDorIds(userId)
        // A null lastSyncTime marks a first sync: it falls back to the standard first-sync date
        // and requests only active flags, while later syncs request both states so that
        // deactivations arrive.
        val lastModifiedSince = lastSyncTime ?: SyncCoordinator.getStandardFirstSyncDate()

        // Caps ids per request; for example, 600 user ids become three requests of 250, 250 and
        // 100 ids.
        allUserTSheetIds.chunked(250).forEach {
            iterateApiResponse({ page ->
                RetrofitApi.flags.get(
                    it.toCommaSeparatedList(),
                    lastModifiedSince,
                    true,
                    active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                    page = page,
                )
            }, {
                // Here `it` is the page response, not the chunk, and saveData resolves local ids
                // through its default MappingDao map.
                saveData(it.data)
            },
                endpoint, preCompleteSupplementalDataHandler = { _, _ -> }, postCompleteSupplementalDataHandler = { supplementalData, _ ->
                    SupplementalDataSaver.save(supplementalData, SyncableEntity.FLAG_NOTES)
                })
        }

        // Sync-down reports no record count and returns an empty result.
        return StrategyResult()
    }

    override suspend fun syncUp(): StrategyResult {
        // Flags that were never synced go out by POST, and flags that were synced before but have
        // changed go out by PUT.
        val newFlags = FlagsDao.getAllUnsyncedFlags(hasBeenSynced = false)
        val existingFlags = FlagsDao.getAllUnsyncedFlags(hasBeenSynced = true)

        // Given the combined count before any request is sent.
        SyncCoordinator.startSyncWorkflowIfAppropriate(
            this@FlagSyncStrategy,
            newFlags.size + existingFlags.size
        )

        // New flags are sent before existing ones, and the count includes only successful
        // responses.
        val count = syncUpRecords(newFlags, true) + syncUpRecords(existingFlags, false)

        return StrategyResult(recordsSynced = count)
    }

    private suspend fun syncUpRecords(entitiesToSync: List<BrivaDorFlag>, newRecords: Boolean): Int {
        // An empty list returns 0 without logging or making a network call.
        if (entitiesToSync.isEmpty()) return 0

        var recordsSynced = 0

        WLog.info("Found ${entitiesToSync.size} ${if (newRecords) "new" else "existing"} Flag(s) to sync")

        entitiesToSync.chunked(250).forEach { chunk ->
            val requestList = BrivaDorRequestList(chunk.map { it.toApiRequestItem() })

            // The choice of POST or PUT follows newRecords and applies to the whole chunk.
            val result = if (newRecords) {
                apiCallToResult(endpoint, method = HttpMethod.POST) {
                    RetrofitApi.flags.post(requestList)
                        .results
                        .flags
                }
            } else {
                apiCallToResult(endpoint, method = HttpMethod.PUT) {
                    RetrofitApi.flags.put(requestList)
                        .results
                        .flags
                }
            }

            // error responses are deleted locally
            result.errorResponses.forEach { error: ErrorResponse<*> ->
                WLog.crit("Received error response ${error.code} while ${if (newRecords) "creating" else "updating"} a Flag. Deleting the Flag locally. ${error.obj}")
                // error.index is a position within this chunk, so responses must index the list as
                // it was sent.
                val flag = chunk[error.index]
                SyncWorkflow.chunkFailed("error code: ${error.code} id: ${flag.localId}")
                // A rejected flag is deleted locally and is never retried.
                FlagsDao.delete(flag)
            }

            // indeterminate responses are saved locally regardless
            val syncedIndeterminates = result.indeterminateResponses.map { indeterminate: IndeterminateResponse ->
                WLog.crit("Found indeterminate response with status code ${indeterminate.code}! Marking it as synced regardless.")
                // Indeterminate results are saved as synced and are not added to recordsSynced.
                chunk[indeterminate.index].apply { isSynchronized = true }
            }

            // Saved as synced so that it is not sent again, although the server result is unknown.
            syncedIndeterminates.forEach { FlagsDao.save(it) }

            // successful responses should be saved via saveData
            // map the returned BrivaDor IDs to the local IDs of the sent Flags
            val flagBrivaDorIdsToLocalIds = result.successResponses.map { success: SuccessResponse<FlagResponseDto> ->
                success.obj.brivadorId.toLong() to chunk[success.index].localId
            }.toMap()

            // Counts distinct returned ids; a chunk of 250 with 3 errors and 2 indeterminates adds
            // 245.
            recordsSynced += flagBrivaDorIdsToLocalIds.size

            // Passing the index-built map gives each returned flag the local id of the flag that
            // was sent, so the existing row is overwritten.
            saveData(result.successObjects, flagBrivaDorIdsToLocalIds)
        }

        return recordsSynced
    }

    private fun BrivaDorFlag.toApiRequestItem(): FlagRequestItem {
        // A brivadorId of 0 or less is sent as null. A user with no API id throws
        // EntityNotFoundException, which aborts the whole sync.
        return FlagRequestItem(
            brivadorId = brivadorId.takeIf { it > 0 },
            userId = TimeDatabase.userDao.getApiIdForLocalId(userId)?.toInt()
                ?: throw EntityNotFoundException("No User BrivaDor ID found for Local ID $userId!"),
            active = active,
            type = flagType,
        )
    }

    /**
     * The default map comes from MappingDao for sync-down. Sync-up passes a map built from
     * response indices instead, which pairs each returned BrivaDor ID with the local ID of the flag
     * that was sent.
     */
    fun saveData(flags: List<FlagResponseDto>,
                 flagBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(flags.map { it.brivadorId.toLong() }, endpoint)) {
        // Resolves all user ids in one lookup, not one lookup per flag.
        val userLocalIds = TimeDatabase.userDao.getLocalIdsForApiIds(flags.map { it.userId.toLong() })

        val brivadorFlags = flags.mapNotNull { flag ->
            BrivaDorFlag(BrivaDorMobile.getContext()).apply {
                // A BrivaDor ID with no local ID in the map falls back to 0.
                localId = flagBrivaDorIdsToLocalIds[flag.brivadorId.toLong()] ?: 0
                // A flag whose user has no local id is logged and dropped by mapNotNull rather
                // than saved with a bad user.
                userId = userLocalIds[flag.userId.toLong()] ?: run {
                    WLog.crit("Unable to find local User ID for BrivaDor ID: ${flag.userId} while syncing Flag with BrivaDor ID: ${flag.brivadorId}!")
                    return@mapNotNull null
                }
                brivadorId = flag.brivadorId
                active = flag.active
                flagType = flag.type
                // Marked synchronized because its contents come straight from the server.
                isSynchronized = true
                ctime = flag.created
                mTime = flag.lastModified
                // Keeps the full server payload as JSON alongside the mapped fields.
                rawApiJSONObject = JSONObject(MoshiUtil.toJson(flag))
            }
        }

        // Writes all converted flags in a single bulk save.
        FlagsDao.bulkSave(brivadorFlags)
    }

}
