/*
 * Pulls custom field item jobcode filters from the API into local storage for the signed-in user.
 * A first sync pages through every filter. Later syncs first refetch filters for jobcodes whose
 * assignments changed, in batches of mapped ids, and then fetch filters modified since the last
 * sync. Every page goes to CustomFieldItemFilterSyncUtil.saveApiResponses, and the page count
 * accumulates across all requests. shouldForceSync checks the same assignment changes that
 * syncDown refetches.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.jobcode.JobcodeAssignmentDao
import com.brivador.android.rtb.modules.syncEngine.CustomFieldItemFilterSyncUtil
import com.brivador.android.rtb.modules.users.UserService
import java.util.Date

object CustomFieldItemJobcodeFilterSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.CUSTOM_FIELD_ITEM_JOBCODE_FILTERS

    override fun shouldForceSync(lastSyncTime: Date?): Boolean {
        // With no previous sync time there are no changes to look for, so no forced sync is asked
        // for.
        lastSyncTime ?: return false
        return JobcodeAssignmentDao.findAllModifiedSince(lastSyncTime).isNotEmpty()
    }

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Fails with NotSignedInException before any request when no user is logged in or the user
        // has no apiId.
        val loggedInUserId = UserService.getLoggedInUser()?.apiId ?: throw NotSignedInException()
        // Caps how many jobcode ids go in one request's list.
        val batchSize = 250
        var pages = 0
        if (null == lastSyncTime) {
            pages += iterateApiResponse(
                request = { page ->
                    RetrofitApi.customFieldItemJobcodeFilters.get(
                        loggedInUserId,
                        page = page
                    )
                },
                onPageComplete = { response -> CustomFieldItemFilterSyncUtil.saveApiResponses(response.data) },
                endpointName = "customfielditem_jobcode_filters"
            )
        } else {
            // Refetch the filters of every jobcode whose assignments changed since the last sync
            val jobcodeIds = JobcodeAssignmentDao.findAllModifiedSince(lastSyncTime).map { it.jobcodeId }.distinct()
            // Maps the local jobcode ids to their BrivaDor ids, and only the values are sent to
            // the API.
            val tSheetIds = MappingDao.getBrivaDorIdsForLocalIds(jobcodeIds, "jobcodes")
            // Jobcodes with no mapped BrivaDor id drop out here. If none remain, no batch request
            // is made.
            if (tSheetIds.isNotEmpty()) {
                // For example, 600 mapped ids split into chunks of 250, 250 and 100, which gives
                // three paged requests.
                for (jobcodeBatch in tSheetIds.values.chunked(batchSize)) {
                    // The running page total is passed on as startingSyncCount so counting
                    // continues across requests.
                    pages += iterateApiResponse(
                        request = { page ->
                            RetrofitApi.customFieldItemJobcodeFilters.get(
                                loggedInUserId,
                                jobcodeIds = CommaSeparatedList(jobcodeBatch),
                                page = page
                            )
                        },
                        onPageComplete = { response ->
                            CustomFieldItemFilterSyncUtil.saveApiResponses(response.data)
                        },
                        endpointName = "customfielditem_jobcode_filters",
                        startingSyncCount = pages
                    )
                }
            }
            // Runs whether or not any batch ran, and fetches every filter modified since the last
            // sync, regardless of assignment changes.
            pages += iterateApiResponse(
                request = { page ->
                    RetrofitApi.customFieldItemJobcodeFilters.get(
                        loggedInUserId,
                        modifiedSince = lastSyncTime,
                        page = page
                    )
                },
                onPageComplete = { response -> CustomFieldItemFilterSyncUtil.saveApiResponses(response.data) },
                endpointName = "customfielditem_jobcode_filters",
                startingSyncCount = pages
            )
        }
        return StrategyResult()
    }
}
