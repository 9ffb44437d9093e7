/*
 * Moves geolocation records between the local database and the remote geolocations endpoint in
 * both directions. Downloads page through the API with iterateApiResponse and turn each page of
 * response DTOs into local records with toGeolocations, which reuses existing local ids and drops
 * entries whose user is not stored locally. Uploads read unsynchronized rows and post them in
 * batches of 50 through apiCallToResult. Rejected rows are deleted, indeterminate ones are marked
 * synchronized, and successes are replaced by the server's copy under their original local id.
 * syncUp first stops if a remote clock-in still needs confirming, and then stops unless
 * SyncCoordinator agrees to start a workflow.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.geolocation.GeolocationRequestItem
import com.brivador.android.rtb.modules.geolocation.GeolocationResponseDto
import com.brivador.android.rtb.modules.location.BrivaDorGeolocation
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Sync strategy for geolocations.
 */
object GeolocationSyncStrategy : BidirectionalSyncStrategy {
    override val syncType: SyncableEntity = SyncableEntity.GEOLOCATIONS
    /**
     * Passed as the endpoint name both to the paging helper and to apiCallToResult.
     */
    const val endpoint = "geolocations"

    /**
     * Collects every page for one user within the optional modified window on the IO dispatcher,
     * converting each page as it arrives. Nothing is saved. Any exception is logged and turned
     * into null, so callers can tell a failure (null) from no matches (an empty list).
     */
    suspend fun getGeolocationsForUser(
        userId: Long,
        modifiedSince: Date?,
        modifiedBefore: Date?
    ): List<BrivaDorGeolocation>? {
        return withContext(Dispatchers.IO) {
            val geolocations = mutableListOf<BrivaDorGeolocation>()

            return@withContext try {
                iterateApiResponse(
                    request = { page ->
                        RetrofitApi.geolocations.get(
                            userIds = listOf(userId).toCommaSeparatedList(),
                            modifiedSince = modifiedSince,
                            modifiedBefore = modifiedBefore,
                            page = page
                        )
                    },
                    onPageComplete = { response ->
                        val newGeolocations = toGeolocations(response.data)
                        geolocations.addAll(newGeolocations)
                    },
                    endpointName = endpoint,
                )

                // Returns a new list in ascending mTime order, and mTime comes from each DTO's
                // created value.
                geolocations.sortedBy { it.mTime };
            }
            catch (e: Exception) {
                WLog.error(e)
                null
            }
        }
    }

    /**
     * Returns an empty StrategyResult when blocked or when there is nothing to send. Otherwise it
     * returns the number of distinct server ids accepted across all batches.
     */
    override suspend fun syncUp(): StrategyResult {
    
        // a pending remote clock-in must be confirmed before syncing up geolocations
        if (BrivaDorTimesheet.needsToConfirmRemoteClockin()) {
            WLog.info("Not syncing up Geolocations as the user needs to confirm a remote clock-in")
            return StrategyResult()
        }

        val unsynchronized = TimeDatabase.geolocationDao.getAllUnsynchronized()
        // The unsynchronized count decides whether a workflow starts, and a false return is
        // treated the same as having nothing to sync.
        if (!SyncCoordinator.startSyncWorkflowIfAppropriate(
                this,
                unsynchronized.size
            )
        ) {
            WLog.info("No geolocations to sync up")
            return StrategyResult()
        }

        var succeededCount = 0
        WLog.debug("Syncing up ${unsynchronized.size} new geolocations")

        // Runs before any batch is posted, so the analytic is sent even if every post later fails.
        sendFirstGeolocationAnalyticIfNeeded()

        // Limits each request to 50 rows; for example, 120 unsynchronized rows are sent as batches
        // of 50, 50 and 20.
        val batches = unsynchronized.chunked(50)
        for (batch in batches) {
            val responseDtos = batch.map { GeolocationRequestItem.fromDbRecord(it) }
            val requestList = BrivaDorRequestList(responseDtos)

            val result = apiCallToResult(
                endpoint,
                HttpMethod.POST,
                expectedIndeterminateStatusCodes = setOf(202),
                apiCall = {
                    val response = RetrofitApi.geolocations.post(requestList)
                    val geoResponse = response.results
                    return@apiCallToResult geoResponse.geolocations
                }
            )

            // Each response index is a position within the current batch, so batch[index] is the
            // row that was sent. Both 406 and other error codes delete the local row and only the
            // log level differs.
            for (response in result.errorResponses) {
                if (response.code == 406) {
                    WLog.error("Received geolocation 406, deleting local geolocation. ${response.obj}")
                } else {
                    WLog.crit("Received error response ${response.code} while creating a Geolocation. Deleting the geolocation locally. ${response.obj}")
                }

                val geolocation = batch[response.index]
                SyncWorkflow.chunkFailed("error code: ${response.code} id: ${geolocation.id}")
                TimeDatabase.geolocationDao.delete(geolocation)
            }

            // A 202 is listed as indeterminate, so the local row is kept as it is and flagged
            // synchronized, which stops it from being posted again.
            for (response in result.indeterminateResponses) {
                val geolocation = batch[response.index]
                geolocation.isSynchronized = true
                TimeDatabase.geolocationDao.save(geolocation)
            }

            val responses = result.successResponses
            // Keyed by API id so toGeolocations reuses each sent record's local id instead of
            // falling back to 0; if two responses share a brivadorId, associate keeps the last one.
            val geolocationBrivaDorIdsToLocalIds = responses.associate { response ->
                response.obj.brivadorId to batch[response.index].localId
            }
            // Counts map entries rather than responses, so two successes that share a brivadorId
            // add only one.
            succeededCount += geolocationBrivaDorIdsToLocalIds.size

            // Passing the map explicitly skips the database lookup that the default argument would
            // otherwise run.
            val geolocations = toGeolocations(result.successObjects, geolocationBrivaDorIdsToLocalIds)
            TimeDatabase.geolocationDao.save(geolocations)
        }

        return StrategyResult(recordsSynced = succeededCount)
    }

    /**
     * Pages from lastSyncTime, or from the standard first-sync date when it is null, for the
     * logged-in user. If no user is signed in, the request lambda throws NotSignedInException.
     * There is no catch here, so errors reach the caller, and pages saved before a failure stay
     * saved. The result never reports a record count.
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        iterateApiResponse(
            endpointName = endpoint,
            request = { page ->
                RetrofitApi.geolocations.get(
                    userIds = listOf(
                        UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
                    ).toCommaSeparatedList(),
                    modifiedSince = lastSyncTime ?: SyncCoordinator.getStandardFirstSyncDate(),
                    supplementalData = false,
                    page = page
                )
            },
            onPageComplete = { response ->
                val geolocations = toGeolocations(response.data)
                TimeDatabase.geolocationDao.save(geolocations)
            }
        )
        return StrategyResult()
    }

    /**
     * The default id map is built from the geolocations argument itself, so callers that already
     * know the local ids can pass them instead. User API ids are resolved to local ids in one
     * lookup for the whole list.
     */
    fun toGeolocations(geolocations: List<GeolocationResponseDto>,
                       geolocationBrivaDorIdsToLocalIds: Map<Long, Int> =
                           TimeDatabase.geolocationDao.getLocalIdsForApiIds(geolocations.map { it.brivadorId })
    ): List<BrivaDorGeolocation> {
        val users = TimeDatabase.userDao.getLocalIdsForApiIds(geolocations.map { it.userId.toLong() })

        val brivaDorGeolocations = geolocations.mapNotNull {
            // An API id that has no local match gets id 0; for example, a response with brivadorId
            // 900 that is missing from the map builds a record with id 0.
            val localId = geolocationBrivaDorIdsToLocalIds[it.brivadorId] ?: 0
            val userLocalId = users[it.userId.toLong()]
            // A DTO whose user is not stored locally is dropped, so the output can be shorter than
            // the input, and syncUp may count successes that are never saved.
            if (userLocalId == null) {
                null // exclude tsheetsgeolocations without a userLocalId
            } else {
                // Null optional fields get fixed defaults: heading 0, confidence 100, empty fixAge
                // and address "unknown". Every record is marked synchronized and keeps the DTO
                // serialized as JSON.
                BrivaDorGeolocation(
                    id = localId,
                    apiId = it.brivadorId,
                    userId = userLocalId,
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitude = it.altitude,
                    accuracy = it.accuracy,
                    speed = it.speed,
                    heading = it.heading ?: 0,
                    confidence = it.confidence ?: 100,  // assume 100 since no value provided
                    fixAge = it.fixAge ?: "",
                    fixTime = it.fixAge ?: "", // TODO: why are these swapped?
                    address = it.address ?: "unknown",
                    deviceIdentifier = it.deviceIdentifier,
                    provider = it.source,
                    mTime = it.created,
                    rawApiJsonObject = MoshiUtil.toJson(it),
                    isSynchronized = true
                )
            }
        }
        return brivaDorGeolocations
    }

    // region Private Helpers

    // Check user preferences to see if this is the first geolocation created
    // and if so, send an analytic event about it
    private fun sendFirstGeolocationAnalyticIfNeeded() {
        // Reading back the default means the event has not been sent yet. After tracking, the key
        // is written so later syncs skip the event.
        val firstGeolocationCreatedAtValue = PreferenceService.get("first_geolocation_created", "")
        if (firstGeolocationCreatedAtValue.isEmpty()) {
            AnalyticsEngine.shared.trackDataEvent(
                "geolocations",
                "create_timesheet",
                AnalyticsLabel.FIRST_GEOLOCATION_CREATED,
                null,
                null,
                null,
            )
            val timestamp = true
            PreferenceService.set("first_geolocation_created", timestamp)
        }
    }

    // endregion
}
