/*
 * Keeps reminders in step between the local database and the API in both directions. syncDown
 * pages through the reminders of the signed-in user and of user ID 0. For each page it removes
 * local new reminders that duplicate downloaded ones, saves the page, and reschedules the clock-in
 * or clock-out alarm. syncUp sends new reminders by POST and changed ones by PUT, in chunks, then
 * reconciles each chunk's per-item responses back into the database through saveData. saveData
 * routes each DTO either through ReminderConflictStrategy, when a matching local reminder is
 * unsynchronized, or straight to a save.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.SuccessResponse
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.database.EntityNotFoundException
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notification.services.ClockInNotificationService
import com.brivador.android.rtb.modules.notification.services.ClockOutNotificationService
import com.brivador.android.rtb.modules.reminders.DbReminder
import com.brivador.android.rtb.modules.reminders.ReminderRequestItem
import com.brivador.android.rtb.modules.reminders.ReminderResponseDto
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.ConflictResolveState
import com.brivador.android.rtb.modules.syncEngine.conflictStrategies.ReminderConflictStrategy
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.rtb.modules.workflow.SyncWorkflow
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toKtInstant
import java.io.IOException
import java.util.Date
import kotlinx.datetime.Clock

object ReminderSyncStrategy : BidirectionalSyncStrategy {

    override val syncType = SyncableEntity.REMINDERS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Throws when there is no signed-in user or that user has no API ID, so nothing is
        // requested.
        val userApiId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()

        // Each page is deduplicated before it is saved, so a local unsynced copy is dealt with
        // before the downloaded record lands beside it.
        iterateApiResponse(
            request = {
                RetrofitApi.reminders.get(
                    userIds = listOf(userApiId, 0L).toCommaSeparatedList(),
                    modifiedSince = lastSyncTime,
                    supplementalData = false
                )
            },
            onPageComplete = { response ->
                handleDuplicateReminders(response.data)
                saveData(response.data)

                if (response.data.any { it.reminderType == "clock-in" }) {
                    // Runs per page, and only when the page holds a reminder of that type, so the
                    // alarm may be rescheduled more than once per sync.
                    ClockInNotificationService.rescheduleAlarm()
                }
                if (response.data.any { it.reminderType == "clock-out" }) {
                    ClockOutNotificationService.rescheduleAlarm()
                }
            },
            endpointName = "reminders"
        )

        return StrategyResult()
    }

    /**
     * A local unsynchronized reminder counts as a duplicate when a downloaded DTO has the same
     * type and user, whatever its API ID.
     */
    private fun handleDuplicateReminders(reminderDtos: List<ReminderResponseDto>) {
        val localUnsyncedReminders = TimeDatabase.reminderDao
            .getAllUnsynchronized()

        for (localUnsyncedReminder in localUnsyncedReminders) {
            val matchingSyncedReminderDto = reminderDtos
                .find { reminderDto -> isDuplicateOf(localUnsyncedReminder, reminderDto) }
                ?: continue

            // An API ID of 0 marks a reminder never created on the server, so the downloaded one
            // replaces it. Any other local copy is only logged here and is then handled by
            // saveData.
            if (localUnsyncedReminder.apiId == 0L) {
                TLog.error(
                    "Synced down a Reminder of type ${matchingSyncedReminderDto.reminderType} and User ID: ${matchingSyncedReminderDto.userId} when we already have a NEW Reminder we are waiting to sync up of this type. Deleting our local copy."
                )

                TimeDatabase.reminderDao.delete(localUnsyncedReminder)
            } else {
                TLog.error(
                    "Synced down a Reminder of type ${matchingSyncedReminderDto.reminderType} and User ID: ${matchingSyncedReminderDto.userId} when we already have a Reminder we are waiting to UPDATE of this type. Our local copy will be overwritten!"
                )
            }
        }
    }

    private fun isDuplicateOf(dbReminder: DbReminder, dto: ReminderResponseDto): Boolean {
        // Local user ID 0 maps to API user ID 0 unchanged. Otherwise the user's API ID is looked
        // up, and a null result matches no DTO. Example: a local clock-in for local user 5, whose
        // API ID is 812, matches a clock-in DTO with userId 812.
        val userApiId = if (dbReminder.userId == 0) {
            0L
        } else {
            TimeDatabase.userDao.getApiIdForLocalId(dbReminder.userId)
        }

        return dto.reminderType == dbReminder.type && dto.userId == userApiId
    }

    @Throws(IOException::class)
    override suspend fun syncUp(): StrategyResult {
        val existingData = TimeDatabase.reminderDao.getAllUnsynchronized(hasApiId = true)
        val newData = TimeDatabase.reminderDao.getAllUnsynchronized(hasApiId = false)

        // Gets the total count of pending records before any request is sent.
        SyncCoordinator.startSyncWorkflowIfAppropriate(this, existingData.size + newData.size)

        // New records are sent before existing ones, and the count is the sum of both passes.
        val recordsSynced = syncUpRecords(newData, true) + syncUpRecords(existingData, false)
        return StrategyResult(recordsSynced = recordsSynced)
    }

    @Throws(IOException::class)
    private suspend fun syncUpRecords(entitiesToSync: List<DbReminder>, newRecords: Boolean): Int {
        // An empty list makes no request and adds nothing to the count.
        if (entitiesToSync.isEmpty()) {
            return 0
        }
        var recordsSynced = 0
        TLog.info("Found ${entitiesToSync.size} ${if (newRecords) "new" else "existing"} Reminder(s) to sync up")

        // Each response item carries an index into its chunk, so chunk[index] recovers the local
        // record it belongs to.
        entitiesToSync.chunked(250).forEach { chunk ->
            val chunkItems = chunk.map { entity -> entity.toApiRequestItem() }
            val response = BrivaDorRequestList(chunkItems).let { request ->
                if (newRecords) {
                    // POST creates the new records; PUT updates records that already have an API
                    // ID.
                    apiCallToResult("reminders", HttpMethod.POST) { RetrofitApi.reminders.post(request).results.reminders }
                } else {
                    apiCallToResult("reminders", HttpMethod.PUT) { RetrofitApi.reminders.put(request).results.reminders }
                }
            }

            val entitiesToResave: ArrayList<Pair<ReminderResponseDto, Int>> = arrayListOf()
            // A failed new record is deleted. A failed update is rebuilt from its stored
            // rawApiJsonObject, the last server state, and queued for re-saving under its local
            // ID.
            response.errorResponses.forEach { errorResponse ->
                TLog.crit("Received error response ${errorResponse.code} while ${if (newRecords) "creating" else "updating"} a Reminder. Reverting the Reminder locally. ${errorResponse.obj}")
                val entityToRevert = chunk[errorResponse.index]
                SyncWorkflow.chunkFailed("error code: ${errorResponse.code} id: ${entityToRevert.id}")

                if (newRecords) {
                    TimeDatabase.reminderDao.delete(entityToRevert)
                } else {
                    val reminderDto = MoshiMoshiConverterFactory.moshi.adapter(ReminderResponseDto::class.java)
                        .fromJson(entityToRevert.rawApiJsonObject)!!
                    entitiesToResave.add(Pair(reminderDto, entityToRevert.id))
                }
            }

            // Items whose outcome is unknown are kept as they are but marked synchronized, so they
            // are not sent again.
            response.indeterminateResponses
                .map { indeterminateResponse ->
                    TLog.crit("Found indeterminate response with status code ${indeterminateResponse.code}! Marking it as synced regardless.")
                    chunk[indeterminateResponse.index].also { entity ->
                        entity.isSynchronized = true
                    }
                }
                .forEach { entity ->
                    TimeDatabase.reminderDao.save(entity)
                }


            // 202 items are handled separately and then excluded below, so they are neither
            // counted nor saved as returned.
            handle202Responses(chunk, response.successResponses)

            val importableRecords = response.successResponses.filterNot { successResponse ->
                successResponse.code == 202
            }

            // Only non-202 success items are counted; errors and indeterminate items add nothing.
            recordsSynced += importableRecords.size

            // The map is passed in explicitly because new local rows do not yet hold their API ID,
            // so the database lookup in saveData's default could not find them. Reverted entities
            // are keyed by their stored API ID.
            val reminderApiIdsToLocalIds = importableRecords.associate { successResponse ->
                successResponse.obj.apiId to chunk[successResponse.index].id
            } + entitiesToResave.associate { (reminderDto, entityToRevertId) ->
                reminderDto.apiId to entityToRevertId
            }

            // Reverted records are saved with FORCE_API, so the last server state takes precedence
            // over the local edit.
            saveData(
                reminders = entitiesToResave.map { (reminderDto, _) -> reminderDto },
                reminderApiIdsToLocalIds = reminderApiIdsToLocalIds,
                conflictResolveState = ConflictResolveState.FORCE_API
            )

            // Successful records are saved with IGNORE_API_CONFLICTS, since the server has just
            // accepted this device's data.
            saveData(
                reminders = importableRecords.map { successResponse -> successResponse.obj },
                reminderApiIdsToLocalIds = reminderApiIdsToLocalIds,
                conflictResolveState = ConflictResolveState.IGNORE_API_CONFLICTS
            )
        }

        return recordsSynced
    }

    /**
     * An API ID of 0 or null is sent as null. Local user 0 is sent as 0. Any other user without an
     * API ID throws EntityNotFoundException, which stops the whole chunk while it is being mapped.
     */
    fun DbReminder.toApiRequestItem() = ReminderRequestItem(
        apiId = apiId?.takeIf { it > 0 },
        userId = if (userId != 0) {
            TimeDatabase.userDao.getApiIdForLocalId(userId)
                ?: throw EntityNotFoundException("No User API ID found for Local ID $userId!")
        } else {
            0
        },
        reminderType = type,
        dueTime = dueTime,
        dueDaysOfWeek = dueDaysOfWeek,
        distributionMethods = distributionMethods,
        active = active,
        enabled = enabled
    )

    /**
     * By default the API-to-local ID map is read from the database using the DTOs' API IDs.
     */
    fun saveData(
        reminders: List<ReminderResponseDto>,
        reminderApiIdsToLocalIds: Map<Long, Int> = TimeDatabase.reminderDao
            .getLocalIdsForApiIds(reminders.map { reminderDto -> reminderDto.apiId }),
        conflictResolveState: ConflictResolveState = ConflictResolveState.NORMAL
    ) {
        // An empty list returns before any database reads.
        if (reminders.isEmpty()) return

        val userApiIdsToLocalIds = TimeDatabase.userDao
            .getLocalIdsForApiIds(reminders.map { reminderDto -> reminderDto.userId })

        // Local unsynchronized reminders are keyed by local ID to detect DTOs that would overwrite
        // pending local changes.
        val reminderLocalIdToLocalReminder = TimeDatabase.reminderDao.getAllUnsynchronized(true).associateBy { it.id }

        // A DTO conflicts when its API ID maps to a local ID found in that set; a missing mapping
        // uses 0 in the lookup.
        val (conflictedDtos, nonConflictedDtos) = reminders.partition { reminderDto ->
            reminderLocalIdToLocalReminder.containsKey(reminderApiIdsToLocalIds[reminderDto.apiId] ?: 0)
        }

        saveConflictedData(
            responseDtos = conflictedDtos,
            reminderLocalIdToLocalReminder = reminderLocalIdToLocalReminder,
            reminderApiIdsToLocalIds = reminderApiIdsToLocalIds,
            userApiIdsToLocalIds = userApiIdsToLocalIds,
            conflictResolveState = conflictResolveState
        )

        saveReminderDtos(
            responseDtos = nonConflictedDtos,
            reminderApiIdsToLocalIds = reminderApiIdsToLocalIds,
            userApiIdsToLocalIds = userApiIdsToLocalIds
        )
    }

    private fun saveConflictedData(
        responseDtos: List<ReminderResponseDto>,
        reminderLocalIdToLocalReminder: Map<Int, DbReminder>,
        reminderApiIdsToLocalIds: Map<Long, Int>,
        userApiIdsToLocalIds: Map<Long, Int>,
        conflictResolveState: ConflictResolveState
    ) {
        responseDtos.forEach { serverReminderDto ->
            val localId = reminderApiIdsToLocalIds[serverReminderDto.apiId]
            // Logs and skips the DTO when no local ID is known.
            if (localId == null) {
                TLog.crit("Failed to find reminder local ID for API ID ${serverReminderDto.apiId}")
                return@forEach
            }

            // The partition in saveData put this DTO here only because its local ID is a key of
            // this map.
            val localReminder = reminderLocalIdToLocalReminder.getValue(localId)
            val conflictResolution = ReminderConflictStrategy.resolve(
                localTimesheet = localReminder,
                timesheetResponseDto = serverReminderDto,
                conflictResolveState = conflictResolveState
            )

            // The resolved entity is saved with the resolution's synchronized flag. Its raw JSON
            // is the server DTO, so a later revert restores the server state rather than the
            // merged one.
            saveReminderDtos(
                responseDtos = listOf(conflictResolution.resolvedApiEntity),
                reminderApiIdsToLocalIds = reminderApiIdsToLocalIds,
                userApiIdsToLocalIds = userApiIdsToLocalIds,
                synchronized = conflictResolution.synchronized,
                overrideApiJson = MoshiMoshiConverterFactory.moshi.adapter(ReminderResponseDto::class.java)
                    .toJson(serverReminderDto)
            )
        }
    }

    private fun saveReminderDtos(
        responseDtos: List<ReminderResponseDto>,
        reminderApiIdsToLocalIds: Map<Long, Int>,
        userApiIdsToLocalIds: Map<Long, Int>,
        synchronized: Boolean = true,
        overrideApiJson: String? = null
    ) {
        val records = responseDtos.mapNotNull { reminderDtoToSave ->
            val localUserId = if (reminderDtoToSave.userId == 0L) {
                0
            } else {
                userApiIdsToLocalIds[reminderDtoToSave.userId]
            }

            // A reminder whose user is not stored locally is logged and dropped from the save.
            if (localUserId == null) {
                TLog.crit("Unable to find local User ID for BrivaDor ID: ${reminderDtoToSave.userId} while syncing Reminder with BrivaDor ID: ${reminderDtoToSave.apiId}!")
                return@mapNotNull null
            }

            DbReminder(
                id = reminderApiIdsToLocalIds[reminderDtoToSave.apiId] ?: 0,
                apiId = reminderDtoToSave.apiId,
                userId = localUserId,
                type = reminderDtoToSave.reminderType,
                active = reminderDtoToSave.active,
                enabled = reminderDtoToSave.enabled,
                dueTime = reminderDtoToSave.dueTime,
                dueDaysOfWeek = reminderDtoToSave.dueDaysOfWeek,
                distributionMethods = reminderDtoToSave.distributionMethods,
                mTime = reminderDtoToSave.lastModified?.toKtInstant() ?: Clock.System.now(),
                rawApiJsonObject = overrideApiJson
                    ?: MoshiMoshiConverterFactory.moshi.adapter(ReminderResponseDto::class.java).toJson(reminderDtoToSave),
                isSynchronized = synchronized
            )
        }

        // Skips the database call when every DTO was dropped.
        if (records.isNotEmpty()) {
            TimeDatabase.reminderDao.save(records)
        }
    }

    private fun handle202Responses(
        records: List<DbReminder>,
        responses: List<SuccessResponse<ReminderResponseDto>>
    ) {
        // A 202 carries an API ID for the record. If that API ID already belongs to a local row,
        // this local record is a duplicate and is deleted.
        responses.filter { it.code == 202 }
            .forEach { response ->
                val record = records[response.index]

                if (TimeDatabase.reminderDao.getLocalIdForApiId(response.obj.apiId) != null) {
                    TLog.crit("Received a 202 response for a Reminder that we already have locally!")
                    TimeDatabase.reminderDao.delete(record)
                } else {
                    TLog.warn("Received a 202 response for a Reminder that we do not have a record for locally! Updating the API ID so that it will be retried as a PUT")
                    // Stores the API ID on the local record, so the next syncUp finds it among
                    // records with an API ID and sends it by PUT.
                    TimeDatabase.reminderDao.setApiIdForLocalId(response.obj.apiId, record.id)
                }
            }
    }
}
