/*
 * Downloads time-off request entries for the logged-in user and stores them as
 * BrivaDorTimeOffEntry records. syncDown requests pages filtered by user, activity and
 * modification time, then hands each page to saveData. saveData first resolves entry, approver and
 * jobcode api ids to local ids in three batch lookups. It then builds each entry, skipping any
 * entry whose approver or jobcode has no local id, and saves the rest through
 * TimeOffRequestEntryDao.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.timeOffRequest.TimeOffRequestEntryDto
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorTimeOffEntry
import com.brivador.android.rtb.modules.timeOffRequests.TimeOffRequestEntryDao
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toISO861Format
import org.json.JSONObject
import java.util.Date

object TimeOffRequestEntrySyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.TIME_OFF_REQUEST_ENTRY

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Throws before any request when nobody is logged in.
        val userId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        iterateApiResponse(request = { page: Int ->
            RetrofitApi.timeOffRequestEntries.get(
                userIds = CommaSeparatedList(userId),
                active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                modifiedSince = lastSyncTime,
                page = page,
            )
        }, onPageComplete = {
            saveData(
                it.data
            )
        }, endpointName = "time_off_request_entries"
        )

        return StrategyResult()
    }

    fun saveData(timeOffRequestEntryDtos: List<TimeOffRequestEntryDto>) {
        val localIds = MappingDao.getLocalIdsForBrivaDorIds(timeOffRequestEntryDtos.map { it.apiId }, "time_off_entries")
        // The seeded entry lets an approver api id of 0 resolve to local id 0 instead of causing a
        // skip; looked-up ids are added after it and override it.
        val approverLocalIds = mapOf(0L to 0) + TimeDatabase.userDao.getLocalIdsForApiIds(timeOffRequestEntryDtos.map { it.approverUserApiId })
        val jobLocalIds = MappingDao.getLocalIdsForBrivaDorIds(timeOffRequestEntryDtos.map { it.jobcodeApiId }, "jobcodes")

        timeOffRequestEntryDtos
            .map {
                val entry = BrivaDorTimeOffEntry(BrivaDorMobile.getContext())
                entry.brivadorId = it.apiId.toInt()
                // An api id with no mapping gets localId 0.
                entry.localId = localIds[it.apiId] ?: 0
                entry.status = it.status
                // An unmapped approver logs and returns null from this lambda; filterNotNull drops
                // that entry while the rest of the page still saves.
                entry.approverUserId = approverLocalIds[it.approverUserApiId] ?: run {
                    TLog.crit("Unable to find local ID for user ${it.approverUserApiId}")
                    return@map null
                }
                entry.entryMethod = it.entryMethod
                entry.date = it.date.toString()
                entry.startTime = it.startTime.toISO861Format()
                entry.endTime = it.endTime.toISO861Format()
                entry.duration = it.duration
                // Same skip rule for an unmapped jobcode; because the approver is checked first,
                // an entry missing both is logged only for the approver.
                entry.jobcodeId = jobLocalIds[it.jobcodeApiId] ?: run {
                    TLog.crit("Unable to find local ID for jobcode ${it.jobcodeApiId}")
                    return@map null
                }
                entry.active = it.active
                entry.mTime = it.lastModified
                // The DTO is re-serialised with Moshi so the raw API form is stored alongside the
                // mapped fields.
                entry.rawApiJSONObject = JSONObject(MoshiMoshiConverterFactory.moshi.adapter(TimeOffRequestEntryDto::class.java).toJson(it))
                return@map entry
            }
            .filterNotNull()
            .map { TimeOffRequestEntryDao.save(it) }
    }
}
