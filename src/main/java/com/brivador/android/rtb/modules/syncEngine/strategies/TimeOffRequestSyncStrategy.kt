/*
 * Pulls the signed-in user's time off requests down from the server page by page and stores them
 * in the local database. syncDown requests each page and passes that page's data to saveData.
 * saveData first resolves server IDs to local IDs in bulk for requests, users, jobcodes, entries
 * and notes. It then builds one local request per DTO and saves it. A request whose user, jobcode,
 * entry or note has no local counterpart is logged and left out, so those records need to be
 * stored locally first.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.notes.NoteDao
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffRequest
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestDao
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestEntryDao
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestResponseDto
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toLegacyDate
import org.json.JSONObject
import java.util.Date

/**
 * Syncs down time off requests
 */
object TimeOffRequestSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.TIME_OFF_REQUEST

    /**
     * Syncs down time off requests
     *
     * @return result object with details about the sync result
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Throws before any request is sent when no user is signed in.
        val userId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        // A first sync (null lastSyncTime) fetches only active requests. Later syncs fetch active
        // and inactive requests modified since then, so deactivated requests also reach the
        // device.
        iterateApiResponse({ page ->
            RetrofitApi.timeOffRequests.get(
                userIds = CommaSeparatedList(userId),
                active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                modifiedSince = lastSyncTime,
                page = page,
            )
        }, {
            saveData(it.data)
        }, "time_off_requests")
        return StrategyResult()
    }

    /**
     * Saves data pulled from the server into the database
     */
    fun saveData(timeOffRequestDtos: List<TimeOffRequestResponseDto>) {
        // All ID lookups are batched for the whole page, so resolving each DTO below is a map
        // access rather than one query per record.
        val timeOffRequestLocalIdsByBrivadorId = MappingDao.getLocalIdsForBrivaDorIds(
            timeOffRequestDtos.map { it.apiId },
            "time_off_requests"
        )
        val userLocalIdsByApiId = TimeDatabase.userDao.getLocalIdsForApiIds(
            timeOffRequestDtos.map { it.userApiId }
        )
        val jobcodeLocalIdsByBrivaDorId = MappingDao.getLocalIdsForBrivaDorIds(
            timeOffRequestDtos.map { it.jobcodeApiId },
            "jobcodes"
        )
        val entryLocalIdsByBrivadorId = MappingDao.getLocalIdsForBrivaDorIds(
            timeOffRequestDtos.flatMap { it.timeOffRequestEntryApiIds },
            "time_off_entries",
        )
        val noteLocalIdsByBrivadorId = MappingDao.getLocalIdsForBrivaDorIds(
            timeOffRequestDtos.flatMap { it.timeOffRequestNoteApiIds },
            "notes",
        )
        val entryLocalIds = entryLocalIdsByBrivadorId.values.toSet()
        val entries = TimeOffRequestEntryDao.findByIds(entryLocalIds)

        val noteLocalIds = noteLocalIdsByBrivadorId.values.toSet()
        val notes = NoteDao.findByIds(noteLocalIds)

        timeOffRequestDtos.mapNotNull {
            val timeOffRequest = BrivaDorTimeOffRequest(BrivaDorMobile.getContext()).apply {
                brivadorId = it.apiId.toInt()
                // Falls back to 0 when this server ID has no local mapping yet.
                localId = timeOffRequestLocalIdsByBrivadorId[it.apiId] ?: 0

                val userId = userLocalIdsByApiId[it.userApiId]
                if (userId == null) {
                    TLog.crit("Unable to find local ID for user ${it.userApiId}")
                    // Returning from the mapNotNull lambda drops only this request; the rest of
                    // the page is still processed.
                    return@mapNotNull null
                }
                this.userId = userId

                val jobcodeId = jobcodeLocalIdsByBrivaDorId[it.jobcodeApiId]
                if (jobcodeId == null) {
                    TLog.crit("Unable to find local ID for jobcode ${it.jobcodeApiId}")
                    return@mapNotNull null
                }
                this.jobcodeId = jobcodeId

                status = it.status
                startDate = it.startDate.toLegacyDate()
                endDate = it.endDate.toLegacyDate()
                allEntriesLocked = it.allEntriesLocked
                totalDuration = it.totalDuration
                active = it.active
                mTime = it.lastModified
                cTime = it.created
                setSynchronized(true)

                // Each entry is matched by brivadorId among the entries loaded above; the variable
                // named localId holds the API ID. A single unmatched entry drops the whole
                // request.
                this.entries = it.timeOffRequestEntryApiIds.map { id ->
                    val localId = id.toLong()
                    entries.find { entry -> entry.brivadorId == localId.toInt() }
                        ?: run {
                            TLog.crit("Unable to find a time off request entry with API ID $localId")
                            return@mapNotNull null
                        }
                }

                // Notes follow the same rule: one note not found locally drops the request.
                this.notes = it.timeOffRequestNoteApiIds.map { id ->
                    val localId = id.toLong()
                    notes.find { note -> note.brivadorId == localId.toInt() }
                        ?: run {
                            TLog.crit("Unable to find a note with API ID $localId")
                            return@mapNotNull null
                        }
                }

                // The full DTO is serialized back to JSON and kept on the request as its raw API
                // object.
                val rawApiJSONString = MoshiUtil.toJson(it)
                rawApiJSONObject = JSONObject(rawApiJSONString)
            }
            timeOffRequest
        }.forEach {
            // Only requests that passed every lookup are saved.
            TimeOffRequestDao.save(it)
        }
    }
}
