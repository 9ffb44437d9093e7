/*
 * Fetches a project's estimate report from the server and pushes project edits back to it, on the
 * IO dispatcher. getProjectReportByApiId maps the API id to the local project and requests the
 * detail report. It writes each item's tracked seconds into local estimate items, then builds the
 * model from the local project, its estimate and that report. updateProject sends the project as a
 * one-item PUT, copies the returned active and status onto it and saves it locally. Both store
 * each response's supplemental data before using its payload.
 */
package com.brivador.android.rtb.modules.projects.api

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.network.HttpMethod
import com.brivador.android.modules.network.apiCallToResult
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.SupplementalDataSaver
import com.brivador.android.modules.network.retrofit.BrivaDorRequestList
import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import com.brivador.android.rtb.modules.database.DbHelper
import com.brivador.android.rtb.modules.database.BrivaDorDbHandler
import com.brivador.android.rtb.modules.projects.EstimateItemDao
import com.brivador.android.rtb.modules.projects.ProjectDao
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import com.brivador.android.rtb.modules.projects.model.BrivaDorEstimate
import com.brivador.android.rtb.modules.projects.model.BrivaDorProject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ProjectRequest {
    suspend fun getProjectReportByApiId(projectApiId: Long): ProjectEstimateReportModel? {

        return withContext(Dispatchers.IO) {
            // A missing local id ends the call with null before any network request is made.
            val localProjectId = BrivaDorDbHandler.getInstance().getLocalIdFromTsId("projects", projectApiId)
            if (localProjectId == null) {
                WLog.crit("No local ID found for project with API ID: $projectApiId while getting project report!")
                return@withContext null
            }

            val project = BrivaDorProject(BrivaDorMobile.getContext(), localProjectId)

            // A thrown exception is logged and turns into a null detail, so the report is still
            // built from local data, with -1 for both second totals and null unread counts.
            val projectDetail = try {
                val request = BrivaDorRequestObject(
                    ProjectEstimateDetailReportRequest(projectApiId)
                )
                val response = RetrofitApi.projects.generateEstimateDetailReport(request)
                SupplementalDataSaver.save(response.supplementalData)
                // An empty data list returns null for the whole report, unlike a failed request,
                // which still yields a model.
                response.data.firstOrNull() ?: run {
                    WLog.crit("No project found in response for ProjectEstimateDetailReport")
                    return@withContext null
                }
            } catch (e: Exception) {
                WLog.error("Could not request project detail report", e)
                null
            }

            // Items are matched to local rows by API id; items with no mapping are logged and
            // skipped, and the rest still get their tracked seconds saved.
            projectDetail?.estimateItems?.forEach { (apiId, estimateItemResponseDto) ->
                DbHelper.getLocalIdForBrivaDorId(apiId, "estimate_items")
                    ?.also { localId ->
                        EstimateItemDao.saveTrackedTime(localId, estimateItemResponseDto.trackedSeconds)
                    } ?: WLog.error("No local ID found for estimate Item with API ID: $apiId while updating Project estimate values!")
            }

            // An estimate whose local id is zero or below counts as absent: estimateId and
            // estimatedBy become null and estimateItems is empty.
            val estimate = BrivaDorEstimate.getEstimateFromProjectId(localProjectId)?.takeIf { it.localId > 0 }

            // This runs after the tracked-time saves above, so the estimate items read here come
            // after those writes.
            return@withContext ProjectEstimateReportModel(
                project = project,
                projectName = project.name,
                trackedSeconds = projectDetail?.totalTrackedSeconds ?: -1,
                estimatedSeconds = projectDetail?.totalEstimatedSeconds ?: -1,
                estimateId = estimate?.let { it.localId },
                estimatedBy = estimate?.let { it.estimateBy },
                unreadPostsCount = projectDetail?.unreadPostsCount,
                unreadRepliesCount = projectDetail?.unreadRepliesCount,
                estimateItems = estimate?.let { EstimateItemDao.getEstimateItemsForEstimateId(it.localId) }
                    ?: emptyList()
            )
        }
    }

    suspend fun updateProject(project: BrivaDorProject): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                // Passing null sends no parent jobcode with the update.
                val requestDto = BrivaDorRequestList.fromSingleItem(project.toRequestItem(null))
                val projectResult = apiCallToResult(
                    endpoint = "projects",
                    method = HttpMethod.PUT
                ) {
                    val response = RetrofitApi.projects.put(requestDto)
                    SupplementalDataSaver.save(response.supplementalData)
                    response.results.projects
                }
                // first() throws when there are no success objects; the catch below then logs it
                // and returns false without saving.
                val updatedProject = projectResult.successObjects.first()
                // Only active and status come from the server; every other field keeps its local
                // value before the save.
                project.active = updatedProject.active
                project.status = updatedProject.status
                ProjectDao.save(project)
                true
            } catch (e: Exception) {
                WLog.error("There was a problem updating the project", e)
                false
            }
        }
    }
}
