package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.timeOffRequests.BrivaDorUserPTOSetting
import com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting.UserPtoSettingDao
import com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting.UserPtoSettingJobcodeData
import com.brivador.android.rtb.modules.timeOffRequests.userPtoSetting.UserPtoSettingResponseDto
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import org.json.JSONObject
import java.util.Date

object UserPtoSettingSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.USER_PTO_SETTINGS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Fails before any request when no user is signed in, because the query is scoped to that
        // user's API id.
        val loggedInUserApiId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        iterateApiResponse(
            { page ->
                RetrofitApi.userPtoSettings.get(
                    since = lastSyncTime,
                    userIds = CommaSeparatedList(loggedInUserApiId),
                    page = page
                )
            },
            { response ->
                saveData(response.data)
            },
            "user_pto_settings"
        )

        return StrategyResult()
    }

    /**
     * Each DTO expands into one saved setting per jobcode entry, so a DTO with an empty jobcodes
     * list saves nothing.
     */
    fun saveData(ptoSettings: List<UserPtoSettingResponseDto>) {
        val userIdsByApiId = TimeDatabase.userDao.getLocalIdsForApiIds(ptoSettings.map { it.userId })
        // Ids are resolved in one batch per page, and the set collapses repeated jobcode ids.
        val jobcodeIdsByApiId = MappingDao.getLocalIdsForBrivaDorIds(
            ptoSettings
                .flatMap { dto ->
                    dto.jobcodes.map { it.jobcodeId }
                }
                .toSet(),
            "jobcodes"
        )

        ptoSettings
            .flatMap { dto ->
                dto.jobcodes.mapNotNull { data ->
                    val userId = userIdsByApiId[dto.userId]
                    // Entries whose user or jobcode has no local row are logged and dropped rather
                    // than thrown, so the rest of the page still saves.
                    if (userId == null) {
                        TLog.crit(
                            "Unable to find local User ID for API ID: ${dto.userId} while syncing UserPtoSetting with Jobcode API ID: ${data.jobcodeId}!"
                        )
                        return@mapNotNull null
                    }

                    val jobcodeId = jobcodeIdsByApiId[data.jobcodeId]
                    if (jobcodeId == null) {
                        TLog.crit(
                            "Unable to find local Jobcode ID for API ID: ${data.jobcodeId} while syncing UserPtoSetting with User API ID: ${dto.userId}!"
                        )
                        return@mapNotNull null
                    }

                    BrivaDorUserPTOSetting(BrivaDorMobile.getContext()).apply {
                        // Reusing the stored id for this user and jobcode pair lets a re-synced
                        // pair map onto its existing row. The id is 0 when no row is stored yet.
                        this.localId = UserPtoSettingDao.getIdByUserIdAndJobcodeId(
                            userId,
                            jobcodeId
                        ) ?: 0
                        this.jobcodeId = jobcodeId
                        this.accrualType = data.accrualType
                        this.negativeBalance = data.negativeBalance
                        this.active = data.active
                        // Holds only this jobcode entry's JSON, not the whole DTO.
                        this.rawApiJSONObject = JSONObject(
                            MoshiMoshiConverterFactory.moshi.adapter(UserPtoSettingJobcodeData::class.java).toJson(data)
                        )
                        this.userId = userId
                    }
                }
            }
            .forEach {
                UserPtoSettingDao.save(it)
            }
    }
}
