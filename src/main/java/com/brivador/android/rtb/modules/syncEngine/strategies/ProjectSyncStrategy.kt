/*
 * Downloads projects from the server into the local project store as one sync type. syncDown pages
 * through the projects endpoint and hands each page to saveData. On an incremental sync it then
 * re-fetches every project the store flags as needing updates. saveData turns server ids into
 * local ids for projects and jobcodes, builds project models and saves them in bulk.
 * shouldForceSync returns true whenever flagged projects exist.
 */
package com.brivador.android.rtb.modules.syncEngine.strategies

import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.iterateApiResponse
import com.brivador.android.modules.network.retrofit.Active
import com.brivador.android.modules.network.retrofit.MoshiMoshiConverterFactory
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.toCommaSeparatedList
import com.brivador.android.rtb.modules.database.MappingDao
import com.brivador.android.rtb.modules.projects.ProjectDao
import com.brivador.android.rtb.modules.projects.api.ProjectResponseDto
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import com.brivador.android.utils.TLog
import com.brivador.android.utils.toLegacyDate
import org.json.JSONObject
import java.util.Date

object ProjectSyncStrategy : SyncDownStrategy {
    override val syncType = SyncableEntity.PROJECTS

    /**
     * A sync is forced by any flagged project, whatever lastSyncTime holds.
     */
    override fun shouldForceSync(lastSyncTime: Date?): Boolean {
        return ProjectDao.findProjectsThatNeedUpdates().isNotEmpty()
    }

    override suspend fun syncDown(lastSyncTime: Date?): StrategyResult {
        // A first sync (null lastSyncTime) asks only for active projects with byJobcodeAssignment
        // set to true; an incremental sync asks for active and inactive projects modified since
        // lastSyncTime, with no assignment filter.
        iterateApiResponse(
            request = { page ->
                RetrofitApi.projects.get(
                    modifiedSince = lastSyncTime,
                    supplementalData = false,
                    byJobcodeAssignment = if (lastSyncTime != null) null else true,
                    active = if (lastSyncTime != null) Active.BOTH else Active.YES,
                    page = page
                )
            },
            onPageComplete = { response -> saveData(response.data) },
            "projects"
        )

        // A first sync stops here, without the flagged re-fetch. Otherwise flagged ids go out in
        // groups of 250, so 600 ids make three paged requests of 250, 250 and 100.
        if (lastSyncTime == null) return StrategyResult()

        // Re-fetch projects flagged as needing updates, in batches of ids
        ProjectDao.findProjectsThatNeedUpdates().chunked(250).forEach { ids ->
            iterateApiResponse(
                request = { page ->
                    RetrofitApi.projects.get(
                        ids = ids.toCommaSeparatedList(),
                        page = page
                    )
                },
                onPageComplete = { response -> saveData(response.data) },
                "projects"
            )
        }

        return StrategyResult()
    }

    /**
     * The project id map defaults to a lookup of existing mappings, so a caller can pass one it
     * already has.
     */
    fun saveData(
        projects: List<ProjectResponseDto>,
        projectBrivaDorIdsToLocalIds: Map<Long, Int> = MappingDao.getLocalIdsForBrivaDorIds(
            projects.map { it.brivadorId.toLong() },
            "projects"
        )
    ) {
        // One lookup resolves the jobcode local ids for the whole page.
        val jobcodeLocalIds = MappingDao.getLocalIdsForBrivaDorIds(projects.map { it.jobcodeId }, "jobcodes")
        projects.mapNotNull { project ->
            val jobCodeId = jobcodeLocalIds[project.jobcodeId]
            // A project whose jobcode has no local mapping is logged and left out of the save.
            if (jobCodeId == null) {
                TLog.error("Unable to find localId for projects jobcodeId ${project.jobcodeId}")
                return@mapNotNull null
            } else {
                return@mapNotNull BrivaDorProject(BrivaDorMobile.getContext()).apply {
                    // This is 0 when no local mapping exists for the server id.
                    localId = projectBrivaDorIdsToLocalIds[project.brivadorId.toLong()] ?: 0
                    brivadorId = project.brivadorId
                    active = project.active
                    cTime = project.created
                    description = project.description
                    startDate = project.startDate?.toLegacyDate()
                    dueDate = project.dueDate?.toLegacyDate()
                    completedDate = project.completedDate?.toLegacyDate()
                    status = project.status
                    this.jobCodeId = jobCodeId
                    name = project.name
                    mTime = project.lastModified
                    isSynchronized = true
                    // The stored JSON comes from serializing the DTO again, so it holds the DTO's
                    // fields and not the raw response text.
                    rawApiJSONObject = JSONObject(
                        MoshiMoshiConverterFactory.moshi.adapter(ProjectResponseDto::class.java).toJson(project)
                    )
                }
            }
        }.let {
            // Every remaining project is saved in one call, even when the list is empty.
            ProjectDao.bulkSave(it)
        }
    }
}
