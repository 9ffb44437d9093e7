/*
 * Keeps local timesheets in step with the server in both directions. Downloads go through
 * syncDown, which fetches timesheets for every visible user in groups of up to 250 ids and stores
 * each response through saveData, then reacts if the signed-in user's clocked-in state flipped and
 * sends a local reload broadcast. Uploads go through syncUp, which sends pending deletes, then PUT
 * updates, then POST creates in batches of 50, and turns per-item HTTP error codes into local
 * deletes, reverts or a thrown TimesheetSyncException. Both directions hold the same Mutex, so a
 * download and an upload never overlap. Timesheet DTOs received from the server are stored through
 * saveData, which splits conflicting ones from plain ones before toTimesheets builds the rows that
 * TimesheetDao.bulkSave stores.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SystemWrapper
import com.squareup.moshi.JsonDataException
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RawStringResponse
import com.brivador.android.modules.network.retrofit.BrivaDorIdResponseDto
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.customFields.BrivaDorCustomFieldItem
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.files.BrivaDorFile
import com.brivador.android.rtb.modules.location.LocationHelper
import com.brivador.android.rtb.modules.notification.NotificationHelper
import com.brivador.android.rtb.modules.notification.BrivaDorNotification
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.rtb.modules.settings.SettingService
import com.brivador.android.rtb.modules.syncCenter.SyncCenter
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.ConflictResolveState
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.TimesheetConflictStrategy
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheetDeleted
import com.brivador.android.rtb.modules.timesheet.TimesheetCreateRequestItem
import com.brivador.android.rtb.modules.timesheet.TimesheetDao
import com.brivador.android.rtb.modules.timesheet.TimesheetDateColumn
import com.brivador.android.rtb.modules.timesheet.TimesheetDeletedDao
import com.brivador.android.rtb.modules.timesheet.TimesheetGetResponse
import com.brivador.android.rtb.modules.timesheet.TimesheetIncompatibilityResolutionService
import com.brivador.android.rtb.modules.timesheet.TimesheetResponseDto
import com.brivador.android.rtb.modules.timesheet.TimesheetService
import com.brivador.android.rtb.modules.timesheet.TimesheetType
import com.brivador.android.rtb.modules.timesheet.TimesheetUpdateRequestItem
import com.brivador.android.rtb.modules.users.DbUser
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.android.utils.Flags
import com.brivador.android.utils.toDate
import com.brivador.android.utils.toFormat
import com.brivador.android.utils.toKtLocalDate
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate
import org.json.JSONObject
import java.util.Date

object TimesheetSyncStrategy : BidirectionalSyncStrategy {
    /**
     * Upper bound on records per upload request; for example, 120 pending deletes go out as
     * requests of 50, 50 and 20.
     */
    private const val SYNC_UP_BATCH_SIZE = 50

    override val syncType = SyncableEntity.TIMESHEETS

    /**
     * Shared by syncDown and syncUp so that a download and an upload never interleave. The kotlinx
     * Mutex is not reentrant, so code that already holds it must not call either locked method
     * again, or it suspends forever.
     */
    private val lock = Mutex()

    /**
     * Throws NotSignedInException when there is no signed-in user or the user has no apiId. The
     * clocked-in state is read before the download so that handleOnTheClockChange can compare it
     * with the state afterwards; reading it later would always see the new state.
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        val user = UserService.getLoggedInUser() ?: throw NotSignedInException()
        val apiUserId = user.apiId ?: throw NotSignedInException()
        val apiIds = UserService.getAllVisibleUsersBrivaDorIds(apiUserId)
        val wasOnTheClock = TimesheetService.isClockedIn(user)

        syncDown(apiIds, lastSyncTime)
        handleOnTheClockChange(user, wasOnTheClock)

        // Tells local listeners of the "reload_timesheets" action that stored timesheets may have
        // changed. It is sent unconditionally, after the clock-state handling.
        val broadcast = Intent()
        broadcast.action = "reload_timesheets"
        LocalBroadcastManager.getInstance(BrivaDorMobile.getContext()).sendBroadcast(broadcast)

        return StrategyResult()
    }

    /**
     * Synchronously syncs down timesheets for the specified users and date range.
     */
    @Deprecated("This blocking function should be converted to a suspend function when not called by Java")
    fun syncDownDateRangeBlocking(
        apiUserIds: Collection<Long>,
        startDate: LocalDate? = null,
        endDate: LocalDate? = null,
    ) = runBlocking { syncDown(apiUserIds, null, startDate, endDate) }

    /**
     * Downloads timesheets for the given API user ids under the shared lock. lastSyncTime is
     * passed to the request as its date argument, and endDate is passed through unchanged.
     */
    internal suspend fun syncDown(
        apiUserIds: Collection<Long>,
        lastSyncTime: Date? = null,
        startDate: LocalDate? = null,
        endDate: LocalDate? = null
    ) {
        // Ids are sent in groups of at most 250. For example, 600 visible users produce three
        // request series of 250, 250 and 100 ids, and each response is stored through saveData
        // with the default NORMAL conflict state.
        lock.withLock {
            // An explicit startDate wins. Without one, a first sync (no lastSyncTime) starts from
            // the coordinator's standard first-sync date, while an incremental sync sends no start
            // date and relies on lastSyncTime.
            val startDateToSyncWith = startDate ?: if (lastSyncTime == null) {
                SyncCoordinator.getStandardFirstSyncDate().toKtLocalDate()
            } else {
                null
            }

            // get remote timesheets in batches of user ids
            apiUserIds.chunked(250).forEach { ids ->
                iterateApiResponse(
                    {
                        TimesheetService.syncDownTimesheetsRequest(
                            userApiIds = ids,
                            startDate = startDateToSyncWith,
                            endDate = endDate,
                            date = lastSyncTime,
                        )
                    },
                    { response: TimesheetGetResponse -> saveData(response.data) },
                    "timesheets"
                )
            }
        }
    }

    /*
     * Compares the user's "on-the-clock" state from before the sync down with the current one
     * and updates notifications and the location engine when it changed.
     */
    private fun handleOnTheClockChange(currentUser: DbUser, wasOnTheClock: Boolean) {
        // Reads the state after the download; wasOnTheClock must have been captured before it for
        // the comparison to mean anything.
        val isOnTheClock = TimesheetService.isClockedIn(currentUser)
        // if no change in clocked status
        if (isOnTheClock == wasOnTheClock) {
            return
        }

        // Becoming clocked in: an active timesheet created by a manager sets the remote clock-in
        // flag, which a later clock-out seen through sync checks below.
        if (isOnTheClock) {
            // if a manager clocked the user in, remember it and show the remote clock-in notice
            if (BrivaDorTimesheet.activeTimsheetWasCreatedByManager()) {
                PreferenceService.setIsRemoteClockIn(true)
                BrivaDorTimesheet.showRemoteClockIn()
            }

            // Change state to on-the-clock
            WLog.debug("Through a sync operation, we've become 'on-the-clock', so starting location gathering alarm")
            // Once the user is on the clock, the clock-in reminder and the geofence clock-in
            // action no longer apply.
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_IN_REMINDER)
            BrivaDorNotification.disableActionByCategory("TSMNotificationCategoryGeofenceClockIn")
        } else {
            // Change state to off-the-clock
            WLog.debug("Through a sync operation, we've become 'off-the-clock', so stopping location gathering alarm")
            NotificationHelper.cancelNotification(Flags.FLAG_NOTIFICATION_CLOCK_OUT_REMINDER)

            // The most recently modified regular timesheet is taken as the one just closed; its
            // end time feeds the clock-out notification.
            val lastTimesheet = TimesheetService.getMostRecentTimesheet(
                currentUser.id,
                timesheetType = TimesheetType.REGULAR,
                dateColumn = TimesheetDateColumn.MTIME
            )

            // With no timesheet there is nothing to report, but the location engine is still
            // switched to match the new state before returning.
            if (lastTimesheet == null) {
                WLog.crit("Could not find last timesheet while checking remote clock-in conditions!")

                // make sure location updates are turned off post notification
                LocationHelper.changeLocationEngineFromUserState()
                return
            }

            // Formats the end time by the user's clock setting. An end of 17:05 shows as "5:05PM"
            // with the 12-hour setting and "17:05" otherwise. A null end skips the notification
            // and is logged.
            val lastClockOutTime = lastTimesheet.end?.toFormat(
                if (SettingService.getTimeFormat() == 12) "h:mma" else "HH:mm"
            )

            if (lastClockOutTime != null) {
                NotificationHelper.postNotificationForSyncClockOut(BrivaDorMobile.getContext(), lastClockOutTime)
            } else {
                WLog.crit("Could not convert timesheet end date '" + lastTimesheet.end + "' to clock out time format!")
            }

            // The user is now clocked out, so disable the geofence clock-out notification action.
            BrivaDorNotification
                .disableActionByCategory("TSMNotificationCategoryGeofenceClockOut")

            val remoteClockedInMs: Long
            // When the user had been clocked in remotely, location records from the stored
            // "remote_clockin" time up to now are deleted and the flag is cleared. If that value
            // is missing, the method returns early and leaves the flag set.
            if (PreferenceService.isRemoteClockIn()) {
                val remoteClockedInString = PreferenceService.get("remote_clockin")
                if (remoteClockedInString == null) {
                    WLog.crit(
                        "Could not parse 'remote_clockin' value! Value found was: '" +
                            PreferenceService.get("remote_clockin") + "'"
                    )

                    // make sure location updates are turned off post notification
                    LocationHelper.changeLocationEngineFromUserState()
                    return
                }

                // The stored value is read as epoch milliseconds.
                remoteClockedInMs = remoteClockedInString.toLong()

                val starting = Date(remoteClockedInMs)
                val ending = Date(SystemWrapper.currentTimeMillis())
                TimeDatabase.geolocationDao.deleteLocationsInDateRange(starting, ending)
                PreferenceService.setIsRemoteClockIn(false)
            }
        }

        // Every path that saw a state change ends by calling this, including both early returns
        // above, so the location engine follows the new clock state.
        LocationHelper.changeLocationEngineFromUserState()
    }

    /**
     * Uploads pending local changes under the shared lock in a fixed order: deletes, then updates
     * sent with PUT, then creates sent with POST. Each phase throws TimesheetSyncException after a
     * failed batch. That skips the later phases, and withLock still releases the lock. The count
     * returned is the sum of accepted records from the phases that completed.
     */
    override suspend fun syncUp(): StrategyResult {
        var successfulSynced = 0
        lock.withLock {
            val timesheetsDeleted = TimesheetDeletedDao.findTimesheetsToDelete()

            // get unsynced timesheets
            val timesheetsToPut = TimesheetDao.getAllUnsynchronized(true)
            // The list fetched with true is sent as PUT updates, and the list fetched with false
            // is sent as POST creates.
            val timesheetsToPost = TimesheetDao.getAllUnsynchronized(false)

            // The coordinator receives the total pending count; for example, 2 deletes, 5 updates
            // and 3 creates give 10.
            SyncCoordinator.startSyncWorkflowIfAppropriate(
                this,
                timesheetsDeleted.size + timesheetsToPut.size + timesheetsToPost.size
            )

            if (timesheetsDeleted.isNotEmpty()) {
                val result = syncUpTimesheetDeletes(timesheetsDeleted)
                successfulSynced += result
            }
            if (timesheetsToPut.isNotEmpty()) {
                val result = syncUpTimesheetPuts(timesheetsToPut)
                successfulSynced += result
            }
            if (timesheetsToPost.isNotEmpty()) {
                val result = syncUpTimesheetPosts(timesheetsToPost)
                successfulSynced += result
            }
        }

        return StrategyResult(recordsSynced = successfulSynced)
    }

    /**
     * Sends pending deletes as comma-separated server ids, 50 per request. Each error response
     * carries an index into the current chunk, which maps the error back to its deleted record.
     * Failures are only remembered while looping, so every chunk is still sent before the
     * exception is thrown, and statusCode keeps the last failing code.
     */
    private suspend fun syncUpTimesheetDeletes(timesheetsDeleted: List<BrivaDorTimesheetDeleted>): Int {
        var hasFailedChunk = false
        var statusCode = 0
        var successfulSynced = 0

        timesheetsDeleted.chunked(SYNC_UP_BATCH_SIZE).forEach { chunk ->
            val apiIds = chunk.map { it.tsTimesheetId }.toCommaSeparatedList()

            val response = apiCallToResult("timesheets", HttpMethod.DELETE) {
                TimesheetService.syncUpTimesheetDeletesRequest(apiIds)
            }

            // mapNotNull keeps only the server copies parsed from 409 bodies, since every other
            // branch yields null. The kept DTOs are then stored through saveData with the default
            // NORMAL state.
            response.errorResponses.mapNotNull {
                val idLine = "error code: ${it.code} id: ${chunk[it.index].localId}"
                SyncWorkflow.chunkFailed(idLine)
                val ts = chunk[it.index]

                when (it.code) {
                    404 -> {
                        // 404 code means we were trying to delete a timesheet that no longer exists
                        // Just mark it as synced so we can ignore it going forward
                        ts.isSynchronized = true
                        TimesheetDeletedDao.save(ts)
                        null
                    }
                    // A conflict drops the pending delete and restores the server's version from
                    // the raw response body, so the timesheet comes back locally. Only
                    // JsonDataException is caught; any other failure while parsing propagates.
                    409 -> {
                        WLog.error(
                            "Timesheet ${ts.localId} was not accepted, conflict would" +
                                " result. Reverting changes"
                        )
                        // remove timesheet from sync
                        TimesheetDeletedDao.removeDeletedTimesheet(chunk[it.index].localId)
                        try {
                            MoshiMoshiConverterFactory.moshi.adapter(
                                TimesheetResponseDto::class.java
                            ).fromJson((it.obj as RawStringResponse).rawResponseData)!!
                        } catch (e: JsonDataException) {
                            WLog.crit("Failed to parse TimesheetDto from 409 response!")
                            null
                        }
                    }
                    417 -> {
                        // A 417 whose message says the timesheet is locked drops the delete
                        // without failing the run; any other 417 marks the run as failed.
                        if (it.message.contains("Delete failed, that timesheet is locked!")) {
                            TimesheetDeletedDao.removeDeletedTimesheet(
                                chunk[it.index].localId
                            )
                        } else {
                            WLog.crit("Timesheet delete 417 received")
                            hasFailedChunk = true
                            statusCode = it.code
                        }
                        null
                    }
                    else -> {
                        // Any other error code changes nothing locally.
                        null
                    }
                }
            }.let {
                saveData(it)
            }

            // Success responses are counted first, then matched back to records by server id
            // rather than by index. A response whose id matches no record in the chunk is counted
            // but marks nothing.
            successfulSynced += response.successResponses.size
            for (sr in response.successResponses) {
                chunk.firstOrNull { it.tsTimesheetId == (sr.obj as BrivaDorIdResponseDto).brivadorId }?.apply {
                    isSynchronized = true
                    TimesheetDeletedDao.save(this)
                }
            }
        }

        if (hasFailedChunk) {
            SyncWorkflow.fail(statusCode.toString())
            throw TimesheetSyncException()
        }

        return successfulSynced
    }

    /**
     * Sends locally edited timesheets as PUT updates, 50 per request, with error indexes pointing
     * into the chunk. Server copies parsed from 409 bodies are stored through saveData with
     * FORCE_API. Failures are raised only after every chunk has been sent.
     */
    private suspend fun syncUpTimesheetPuts(timesheetsToPut: List<BrivaDorTimesheet>): Int {
        var successfulSynced = 0
        var hasFailedChunk = false
        var statusCode = 0

        timesheetsToPut.chunked(SYNC_UP_BATCH_SIZE).forEach { chunk ->
            val requestList = BrivaDorRequestList(chunk.map { TimesheetUpdateRequestItem.fromTimesheet(it) })

            val response = apiCallToResult("timesheets", HttpMethod.PUT) {
                TimesheetService.syncUpTimesheetPutsRequest(requestList)
            }

            response.errorResponses.mapNotNull {
                val ts = chunk[it.index]
                val idLine = "error code: ${it.code} id: ${ts.localId}"
                SyncWorkflow.chunkFailed(idLine)
                when (it.code) {
                    404 -> {
                        // 404 code means the timesheet no longer exists on the server
                        WLog.info(
                            "Timesheet ${ts.localId} was not accepted, it no longer exists on " +
                                "BrivaDor. Deleting local copy."
                        )
                        // Marked timesheet as deleted locally and synchronized
                        BrivaDorTimesheet.deleteTimesheet(ts.localId, null, true, true)
                        null
                    }
                    409 -> {
                        WLog.info(
                            "Timesheet ${ts.localId} was not accepted, conflict would result. " +
                                "Reverting changes"
                        )
                        // parse timesheet and save
                        try {
                            MoshiMoshiConverterFactory.moshi.adapter(
                                TimesheetResponseDto::class.java
                            ).fromJson((it.obj as RawStringResponse).rawResponseData)!!
                        } catch (e: JsonDataException) {
                            WLog.crit("Failed to parse TimesheetDto from 409 response!")
                            null
                        }
                    }
                    417 -> {
                        WLog.crit("417 on timesheet PUT: ${it.message}")
                        // Records the rejection in the user sync error log with the response body
                        // as JSON. Because Throwable is caught, a body that is not a
                        // RawStringResponse or not valid JSON is logged and replaced by an empty
                        // JSONObject.
                        SyncCenter.logUserSyncError(
                            BrivaDorMobile.getContext(),
                            it.message,
                            "",
                            it.code,
                            (
                                try {
                                    JSONObject((it.obj as RawStringResponse).rawResponseData)
                                } catch (e: Throwable) {
                                    WLog.crit(e)
                                    null
                                }
                                ) ?: JSONObject(),
                            "up",
                            "timesheets",
                            ts.localId,
                            "timesheets"
                        )
                        hasFailedChunk = true
                        statusCode = it.code
                        null
                    }
                    else -> {
                        null
                    }
                }
            }.let {
                // save the conflicts
                saveData(it, conflictResolveState = ConflictResolveState.FORCE_API)
            }

            // Accepted items are split by status. 201 responses are saved with FORCE_API, and the
            // rest with IGNORE_API_CONFLICTS, which makes saveData skip incompatibility
            // resolution. Both kinds count as synced, so 3 created plus 2 others add 5.
            val (ts201, tsOther) = response.successResponses.partition { it.code == 201 }
            successfulSynced += ts201.size + tsOther.size

            // save the created ones, forcing the API version
            saveData(
                ts201.map { it.obj as TimesheetResponseDto },
                conflictResolveState = ConflictResolveState.FORCE_API
            )

            // Save the rest
            saveData(
                tsOther.map { it.obj as TimesheetResponseDto },
                conflictResolveState = ConflictResolveState.IGNORE_API_CONFLICTS
            )
        }

        if (hasFailedChunk) {
            SyncWorkflow.fail(statusCode.toString())
            throw TimesheetSyncException()
        }

        return successfulSynced
    }

    /**
     * Sends new local timesheets as POST creates, 50 per request. Timesheets that
     * TimesheetCreateRequestItem cannot convert are left out of the request, so every response
     * index refers to transformedRequestData, not to the chunk.
     */
    private suspend fun syncUpTimesheetPosts(timesheetsToPost: List<BrivaDorTimesheet>): Int {
        var successfulSynced = 0
        var hasFailedChunk = false
        var statusCode = 0

        timesheetsToPost.chunked(SYNC_UP_BATCH_SIZE).forEach { chunk ->
            val transformedRequestData = chunk.mapNotNull { ts ->
                TimesheetCreateRequestItem.fromTimesheet(ts)?.let { ts to it }
            }
            // For example, in a chunk of three where the second timesheet cannot be converted, the
            // request holds two items, and a response index of 1 means the third original
            // timesheet.
            val requestList = transformedRequestData.map { it.second }

            // This marks the run as failed without setting a status code, so if no 417 follows,
            // the workflow is failed with "0".
            if (chunk.size != requestList.size) {
                hasFailedChunk = true
            }

            // A chunk with nothing convertible sends no request and moves on to the next chunk.
            if (requestList.isEmpty()) {
                return@forEach
            }

            val response = apiCallToResult("timesheets", HttpMethod.POST) {
                TimesheetService.syncUpTimesheetPostsRequest(BrivaDorRequestList(requestList))
            }

            for (er in response.errorResponses) {
                val ts = transformedRequestData[er.index].first
                val idLine = "error code: ${er.code} id: ${ts.localId}"
                SyncWorkflow.chunkFailed(idLine)
                when (er.code) {
                    // For a 406, the local copy is deleted through the same deleteTimesheet call
                    // used for a 404 on PUT.
                    406 -> {
                        // The server rejected the timesheet, so delete it locally
                        WLog.error(
                            "Timesheet ${ts.localId} was not accepted. Deleting local copy. " +
                                "Reason: ${er.message}"
                        )

                        BrivaDorTimesheet.deleteTimesheet(ts.localId, null, true, true)
                    }
                    417 -> {
                        // 417 code from server, log error
                        // timesheet post error
                        WLog.crit("417 on timesheet POST: ${er.message}")
                        // Uses the same error logging as the PUT path: the raw body becomes a
                        // JSONObject, or an empty one when parsing fails.
                        SyncCenter.logUserSyncError(
                            BrivaDorMobile.getContext(),
                            er.message,
                            "",
                            er.code,
                            (
                                try {
                                    JSONObject((er.obj as RawStringResponse).rawResponseData)
                                } catch (e: Throwable) {
                                    WLog.crit(e)
                                    null
                                }
                                ) ?: JSONObject(),
                            "up",
                            "timesheets",
                            ts.localId,
                            "timesheets"
                        )
                        hasFailedChunk = true
                        statusCode = er.code
                    }
                }
            }

            // Maps each new server id to the local id of the timesheet that was sent at that
            // response's index. saveData receives this map in place of its MappingDao lookup, so
            // each created record is tied to the local row it came from.
            val successLocalIds = response.successResponses.associate { sr ->
                (sr.obj as TimesheetResponseDto).brivadorId to transformedRequestData[sr.index].first.localId
            }

            // Counts distinct server ids, so two successes carrying the same id would count once.
            successfulSynced += successLocalIds.size

            // save server timesheet and mapping in db
            saveData(
                response.successObjects,
                successLocalIds,
                conflictResolveState = ConflictResolveState.IGNORE_API_CONFLICTS
            )
        }

        if (hasFailedChunk) {
            SyncWorkflow.fail(statusCode.toString())
            throw TimesheetSyncException()
        }

        return successfulSynced
    }

    @Synchronized
    fun saveData(
        timesheetDtos: List<TimesheetResponseDto>,
        timesheetApiIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            timesheetDtos.map { it.brivadorId },
            "timesheets",
        ),
        conflictResolveState: ConflictResolveState = ConflictResolveState.NORMAL
    ) {
        if (timesheetDtos.isEmpty()) {
            return
        }
        WLog.debug("Starting saveData with ${timesheetDtos.size} timesheet dtos")

        // Resolve Incompatibilities
        val jobcodeMappings = MappingDao
            .getLocalIdsForBrivaDorIds(
                timesheetDtos.map { it.jobcodeId }.toSet(),
                "jobcodes"
            )
        // Jobcode mappings are fetched once per batch and reused for both resolution and row
        // building. IGNORE_API_CONFLICTS passes the DTOs through unchanged; every other state runs
        // them through TimesheetIncompatibilityResolutionService first.
        val resolvedTimesheetDtos = when (conflictResolveState) {
            ConflictResolveState.IGNORE_API_CONFLICTS -> timesheetDtos
            else -> TimesheetIncompatibilityResolutionService.resolveAllPossibleIncompatibilities(
                timesheetDtos,
                jobcodeMappings
            )
        }

        // Determine if there are any conflicts
        val conflictedIds = TimesheetDao.getAllUnsynchronizedLocalIds()

        // A DTO goes to the conflict path when its mapped local id is among the local timesheets
        // still waiting to upload, so unsent edits pass through TimesheetConflictStrategy instead
        // of going straight to bulkSave. A DTO with no mapped local id looks up null and, unless
        // that set holds null, is saved as a plain row.
        val hasConflicts = mutableListOf<TimesheetResponseDto>()
        val hasNoConflicts = mutableListOf<TimesheetResponseDto>()

        // Split timesheets into conflicts/no conflicts
        for (timesheetDto in resolvedTimesheetDtos) {
            when (conflictedIds.contains(timesheetApiIdsToLocalIds[timesheetDto.brivadorId])) {
                true -> hasConflicts.add(timesheetDto)
                else -> hasNoConflicts.add(timesheetDto)
            }
        }
        // Conflicted DTOs are saved one at a time with the synchronized flag from their
        // resolution; the rest are saved together as synchronized.
        saveConflictedData(hasConflicts, timesheetApiIdsToLocalIds, jobcodeMappings, conflictResolveState)
        saveTimesheetDtos(hasNoConflicts, timesheetApiIdsToLocalIds, jobcodeMappings)
    }

    /**
     * For each conflicted DTO, loads the local row, lets TimesheetConflictStrategy merge it with
     * the server copy under the given state, and saves the merged entity. A DTO whose local id or
     * local row is missing is logged and skipped, not saved.
     */
    private fun saveConflictedData(
        timesheetDtos: List<TimesheetResponseDto>,
        timesheetApiIdsToLocalIds: Map<Long, Int>,
        jobcodeApiIdsToLocalIds: Map<Long, Int>,
        conflictResolveState: ConflictResolveState,
    ) {
        for (timesheetDto in timesheetDtos) {
            val timesheetLocalId = timesheetApiIdsToLocalIds[timesheetDto.brivadorId]
            if (timesheetLocalId == null) {
                WLog.crit("Failed to find timesheet local ID for API ID ${timesheetDto.brivadorId}")
                continue
            }

            WLog.debug("Going to resolve conflicts for timesheet $timesheetDto")

            // Get timesheet from DB with conflict
            val currentTimesheet = TimesheetDao.findById(timesheetLocalId)
            if (currentTimesheet == null) {
                WLog.crit("Failed to find local timesheet with API ID ${timesheetDto.brivadorId}")
                continue
            }

            // Resolve conflicts with local timesheet and incoming api timesheet
            val resolvedApiTimesheet = TimesheetConflictStrategy.resolve(
                currentTimesheet,
                timesheetDto,
                conflictResolveState
            )

            // The merged entity is saved as a list of one, which the require in saveTimesheetDtos
            // demands whenever overrideApiJson is given. The override is the JSON of the unmerged
            // server DTO, so immutableApiJson keeps what the server sent while the row's fields
            // come from the merge.
            val listTimesheetDto = listOf(resolvedApiTimesheet.resolvedApiEntity)

            // save/migrate resolved timesheet
            saveTimesheetDtos(
                listTimesheetDto,
                timesheetApiIdsToLocalIds,
                jobcodeApiIdsToLocalIds,
                resolvedApiTimesheet.synchronized,
                MoshiMoshiConverterFactory.moshi
                    .adapter(TimesheetResponseDto::class.java)
                    .toJson(timesheetDto)
            )
        }
    }

    /**
     * Builds rows from the DTOs, bulk-saves them, then links attached files using each row's
     * localId after the save.
     */
    private fun saveTimesheetDtos(
        timesheetDtos: List<TimesheetResponseDto>,
        timesheetApiIdsToLocalIds: Map<Long, Int>,
        jobcodeApiIdsToLocalIds: Map<Long, Int>,
        isSynchronized: Boolean = true,
        overrideApiJson: String? = null,
    ) {
        if (timesheetDtos.isEmpty()) {
            return
        }
        WLog.info("Going to save ${timesheetDtos.size} timesheet dtos")
        // An override JSON describes a single server record, so it may only accompany exactly one
        // DTO; anything else throws IllegalArgumentException.
        require(overrideApiJson == null || timesheetDtos.size == 1)

        val timesheets = toTimesheets(
            timesheetDtos,
            timesheetApiIdsToLocalIds,
            jobcodeApiIdsToLocalIds,
            isSynchronized,
            overrideApiJson
        )

        TimesheetDao.bulkSave(timesheets)

        // create file bindings for timesheets
        timesheets.forEach { sheet ->
            if (sheet.attachedFiles.length() > 0) {
                // Only timesheets with at least one entry in attachedFiles get file mappings.
                BrivaDorFile.upsertFileMappings(
                    BrivaDorMobile.getContext(),
                    sheet.attachedFiles,
                    sheet.localId,
                    "timesheets"
                )
            }
        }
    }

    /**
     * Converts server DTOs to BrivaDorTimesheet rows without saving them. User ids, including
     * creators, are mapped to local ids in a single lookup, and a jobcode missing from the batch
     * map falls back to a per-id lookup. A DTO whose server id has an unsynchronized local delete
     * is dropped, so a pending delete is not undone by incoming data.
     */
    fun toTimesheets(
        dtos: List<TimesheetResponseDto>,
        timesheetApiIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            dtos.map { it.brivadorId },
            "timesheets",
        ),
        jobcodeApiIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            dtos.map { it.jobcodeId }.toSet(),
            "jobcodes",
        ),
        isSynchronized: Boolean = true,
        overrideApiJson: String? = null,
    ): List<BrivaDorTimesheet> {
        val userMappings = TimeDatabase.userDao.getLocalIdsForApiIds(
            (dtos.map { it.userId } + dtos.mapNotNull { it.createdByUserId }).toSet(),
        )

        return dtos.mapNotNull { timesheetDto ->
            val jobcodeId = jobcodeApiIdsToLocalIds[timesheetDto.jobcodeId] ?: if (timesheetDto.jobcodeId != 0L) {
                DbHelper.getLocalIdForBrivaDorId(timesheetDto.jobcodeId, "jobcodes")
                    ?: run {
                        WLog.crit("Failed to find local Jobcode ID for API ID ${timesheetDto.jobcodeId}")
                        0
                    }
            } else {
                0
            }

            val jsonString = MoshiMoshiConverterFactory.moshi
                .adapter(TimesheetResponseDto::class.java)
                .toJson(timesheetDto)
            val model = BrivaDorTimesheet(BrivaDorMobile.getContext()).apply {
                // immutableApiJson keeps the override when one is given, while rawApiJSONObject is
                // always built from this DTO's own JSON.
                immutableApiJson = overrideApiJson ?: jsonString
                rawApiJSONObject = generateJsonObject(jsonString)
                brivadorId = timesheetDto.brivadorId.toInt()
                // An unmapped server id leaves localId at 0, and an unmapped user leaves userId at
                // 0.
                localId = timesheetApiIdsToLocalIds[timesheetDto.brivadorId] ?: 0
                userId = userMappings[timesheetDto.userId] ?: 0
                this.jobcodeId = jobcodeId
                start = timesheetDto.start
                end = timesheetDto.end
                active = timesheetDto.isOnTheClock
                duration = timesheetDto.duration
                // The date is converted through its string form using the yyyy-MM-dd pattern.
                date = timesheetDto.date.toString().toDate("yyyy-MM-dd")
                notes = timesheetDto.notes
                type = timesheetDto.type
                mTime = timesheetDto.lastModified
                createdByUserId = userMappings[timesheetDto.createdByUserId]
                this.isSynchronized = isSynchronized
            }
                .apply { resolveKnownSyncDownIssuesForTimesheet() }

            // This check runs after the row is built, and a match discards the row.
            if (TimesheetDeletedDao.deletedTimesheetExistsForTsTimesheetId(timesheetDto.brivadorId, false)) {
                WLog.info(
                    "Skipping update of ts record id: " +
                        "${timesheetDto.brivadorId}. It exists as deleted locally marked as unsynchronized"
                )
                return@mapNotNull null
            }

            model
        }
    }

    // Generate JSONObject for serialization/ deserialization
    private fun generateJsonObject(apiJsonString: String) =
        JSONObject(apiJsonString).also {
            // Replaces the customfields entry with the translated object, or with an empty string
            // when the translation is blank, so the stored JSON always has that key.
            it.put(
                "customfields",
                BrivaDorCustomFieldItem
                    .translateCustomFieldItemNamesToBrivaDorIds(it)
                    .ifBlank { null }
                    ?.let(::JSONObject)
                    ?: ""
            )
        }
}
