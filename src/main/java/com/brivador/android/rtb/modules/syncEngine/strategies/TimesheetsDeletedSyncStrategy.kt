/*
 * Downloads timesheet deletions from the server and applies them to the local database, starting
 * from the previous sync time. syncDown needs a signed-in user, queries the deletions endpoint
 * page by page for groups of visible users, and passes each page to saveData, which maps server
 * ids to local ids before deleting.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.timesheet.DeletedTimesheetDto
import com.brivador.android.rtb.modules.timesheet.BrivaDorTimesheet
import com.brivador.android.rtb.modules.users.UserService
import com.brivador.android.utils.TLog
import java.util.Date

// Syncs down deleted timesheets.
object TimesheetsDeletedSyncStrategy : SyncDownStrategy {

    override val syncType = SyncableEntity.DELETED_TIMESHEETS

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // With no previous sync time there is nothing to compare against, so it logs at critical
        // level and returns an empty result without making any calls.
        lastSyncTime ?: TLog.crit("lastSyncTime required to sync down Deleted Timesheets")
            .let { return StrategyResult() }

        val loggedInUserBrivadorId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        val authorizedUserIds = UserService.getAllVisibleUsersBrivaDorIds(loggedInUserBrivadorId)

        // The running count goes into each iterateApiResponse call, and the value that call
        // returns is added to it.
        var numTimesheetsSynced = 0
        // Pull updates down for timesheets of authorized users in chunks of 250
        for (userIdsChunk in authorizedUserIds.chunked(250)) {
            // Run this in sequence.
            numTimesheetsSynced += iterateApiResponse(
                { pageNum ->
                    RetrofitApi.deletedTimesheets.get(
                        page = pageNum,
                        userIds = userIdsChunk.toCommaSeparatedList(),
                        modifiedSince = lastSyncTime,
                    )
                },
                { response -> saveData(response.data) },
                "timesheets_deleted",
                numTimesheetsSynced,
            )
        }

        return StrategyResult()
    }

    fun saveData(deletedTimesheetDtos: List<DeletedTimesheetDto>) {
        val deletedIds = deletedTimesheetDtos.map { it.brivadorId.toLong() }
        // A single batch lookup per page; deletions whose server id has no local mapping are
        // skipped, since there is nothing local to delete.
        val deletedIdsMap = MappingDao.getLocalIdsForBrivaDorIds(deletedIds, "timesheets")
        deletedTimesheetDtos.forEach { dto ->
            deletedIdsMap[dto.brivadorId.toLong()]?.let {
                BrivaDorTimesheet.deleteTimesheet(it, dto.mTime, true, true)
            }
        }
    }
}
