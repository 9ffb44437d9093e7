/*
 * Pulls groups from the server page by page and stores each page in the local database as it
 * arrives. Each page's DTOs become DbGroup rows that reuse an existing local id when the server id
 * is already known, and that carry the whole DTO serialized as JSON.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiUtil
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.users.DbGroup
import com.brivador.android.rtb.modules.users.GroupResponseDto
import java.util.Date

object GroupSyncStrategy : SyncDownStrategy {

    override val syncType = SyncableEntity.GROUPS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // On a first sync (null lastSyncTime), only active groups are requested. Later syncs ask
        // for both active and inactive groups modified since that time.
        iterateApiResponse(
            { pageNo: Int ->
                RetrofitApi.groups.get(
                    active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                    modifiedSince = lastSyncTime,
                    supplementalData = false,
                    page = pageNo
                )
            },
            { resp ->
                saveData(resp.data)
            },
            "groups"
        )
        return StrategyResult()
    }

    /**
     * The local ids are looked up once per page, in one query for all of that page's server ids.
     */
    fun saveData(groups: List<GroupResponseDto>) =
        TimeDatabase.groupsDao.save(toGroups(groups))

    // By default, maps each group's server id to its existing local id, if any
    fun toGroups(
        groupDtos: List<GroupResponseDto>,
        groupBrivaDorIdsToLocalIds: Map<Long, Int> =
            TimeDatabase.groupsDao.getLocalIdsForApiIds(groupDtos.map { it.brivadorId.toLong() })
    ) = groupDtos.map {
        // A server id with no local match gets local id 0.
        DbGroup(
            groupBrivaDorIdsToLocalIds[it.brivadorId.toLong()] ?: 0,
            it.brivadorId.toLong(),
            it.name,
            it.lastModified,
            true,
            MoshiUtil.toJson(it)
        )
    }

}
