/*
 * Downloads the signed-in user's jobcode assignments from the API one page at a time and saves
 * each page to the local database as it arrives. While pages are fetched, it collects the other
 * entities that must sync next and returns them in the StrategyResult. After every page is saved,
 * it rebuilds the jobcode parent links, queues a geofence reprovision and refreshes the tab bar.
 * Saving converts API ids into local ids through the mapping tables and skips any assignment whose
 * jobcode is not stored locally.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.navigation.TabOrdering.TabConfiguration
import com.brivador.android.modules.network.NotSignedInException
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.CommaSeparatedList
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.database.TimeDatabase
import com.brivador.android.rtb.modules.jobcode.JobcodeAssignmentDao
import com.brivador.android.rtb.modules.jobcode.JobcodeAssignmentResponse
import com.brivador.android.rtb.modules.jobcode.JobcodeService
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcodeAssignment
import com.brivador.android.rtb.modules.syncEngine.coordinator.SyncCoordinator
import com.brivador.android.rtb.modules.users.UserService
import java.util.Date
import org.json.JSONObject

object JobcodeAssignmentSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.JOBCODE_ASSIGNMENTS

    /**
     * Pages through jobcode assignments, checking each fetched page for active project jobcodes.
     */
    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // Fails before any request if nobody is signed in; the request lambda checks again and
        // also throws if the user has no apiId.
        val loggedInUser = UserService.getLoggedInUser() ?: throw NotSignedInException()

        // Collect any non-jobcode sync requirements identified while processing data pages.
        val followups = mutableSetOf(SyncableEntity.CUSTOM_FIELD_ITEM_JOBCODE_FILTERS)

        // Each page is fetched by the request lambda and saved by onPageComplete. A first sync
        // (lastSyncTime null) asks only for active records. A later sync asks for both states, so
        // records that became inactive since lastSyncTime are fetched too.
        iterateApiResponse(
            request = { page -> RetrofitApi.jobcodeAssignments.get(
                userIds = loggedInUser.apiId?.let { CommaSeparatedList(it) } ?: throw NotSignedInException(),
                active = if (lastSyncTime == null) Active.YES else Active.BOTH,
                activeJobcodes = if (lastSyncTime == null) Active.YES else Active.BOTH,
                modifiedSince = lastSyncTime,
                page = page
            ).also {  response ->
                // Project jobcodes indicate the project domain needs to sync.
                if (response.supplementalData.jobcodes?.any { it.active && it.projectId > 0 } == true) {
                    // followups is a set, so several pages with project jobcodes still add
                    // PROJECTS only once.
                    followups.add(SyncableEntity.PROJECTS)
                }
            } },
            onPageComplete = { response -> saveData(response.data) },
            endpointName = "jobcode_assignments"
        )

        // When all syncing is complete, update the parent/child relationships among jobcodes.
        JobcodeService.fixJobcodeParentIdsBulkUpdate()
        // Runs only after iterateApiResponse returns, so geofences are reprovisioned from the
        // fully saved assignments.
        SyncCoordinator.addPostSyncAction(PostSyncAction.REPROVISION_GEOFENCES)
        TabConfiguration.refreshTabBarIfNeeded()

        // Always contains CUSTOM_FIELD_ITEM_JOBCODE_FILTERS, plus PROJECTS if any fetched page had
        // an active jobcode with projectId above 0.
        return StrategyResult(followups)
    }

    /**
     * The default looks up existing local ids for the given assignments by brivadorId; callers may
     * pass their own map.
     */
    fun saveData(jobcodeAssignments: List<JobcodeAssignmentResponse>, jobcodeAssignmentBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
        jobcodeAssignments.map { it.brivadorId.toLong() }, "jobcode_assignments"
    )) {
        // Looks up every jobcode id for the batch in one call, so each assignment does not need
        // its own query.
        val jobcodeLocalIdById = MappingDao.getLocalIdsForBrivaDorIds(jobcodeAssignments.map { it.jobcodeId }, "jobcodes")
        val userLocalIdByApiId = TimeDatabase.userDao.getLocalIdsForApiIds(jobcodeAssignments.map { it.userId.toLong() })

        // mapNotNull drops assignments with no local jobcode. For example, if jobcodeId 5 is
        // mapped to local id 12, the record gets jobcodeId 12; if 5 is unmapped, it is logged and
        // not saved.
        JobcodeAssignmentDao.bulkSave(jobcodeAssignments.mapNotNull { response ->
            val jobcodeLocalId = jobcodeLocalIdById[response.jobcodeId] ?: run {
                WLog.crit("Unable to find localId for jobcodeAssignment jobcodeId ${response.jobcodeId}")
                null
            }

            jobcodeLocalId?.let {
                BrivaDorJobcodeAssignment(BrivaDorMobile.getContext()).apply {
                    // 0 when no local record is mapped to this brivadorId; userId below likewise
                    // falls back to 0 for an unknown user.
                    localId = jobcodeAssignmentBrivaDorIdsToLocalIds[response.brivadorId.toLong()] ?: 0
                    brivadorId = response.brivadorId
                    userId = userLocalIdByApiId[response.userId.toLong()] ?: 0
                    jobcodeId = jobcodeLocalId
                    active = response.active
                    mTime = response.lastModified
                    isSynchronized = true
                    // Stores the response re-serialized through the shared Moshi adapter, so the
                    // raw JSON matches the parsed fields.
                    rawApiJSONObject = JSONObject(
                        MoshiMoshiConverterFactory.moshi.adapter(JobcodeAssignmentResponse::class.java).toJson(response)
                    )
                }
            }
        })
    }
}
