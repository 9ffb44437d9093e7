package com.brivador.android.rtb.modules.projects.api

import com.intuit.workforcecommons.logging.WLog
import com.brivador.android.modules.network.retrofit.RetrofitApi
import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import com.brivador.android.rtb.modules.projects.model.ProjectEstimateReportModel
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectsListRequest {

    data class ProjectListResponse(
        val response: ArrayList<ProjectEstimateReportModel>,
        val more: Boolean,
        val total: Int,
        var perPage: Int = 20
    )

    companion object {
        /**
         * Requests the estimate report for the listed projects, copies the
         * estimate and unread counts into the matching models and updates the status.
         */
        suspend fun getList(projectReportList: ApiResponse<ProjectListResponse>) {
            // Runs on the IO dispatcher and mutates the models in place, so the caller reads the
            // results from the same list.
            withContext(Dispatchers.IO) {
                // Ids 3 and 7 become "3, 7"; a missing list becomes an empty string.
                val projectIdsString = projectReportList.data?.response?.map { it.project?.brivadorId }
                    ?.joinToString(", ")
                    ?: ""
                val projectEstimateReportRequest =
                    ProjectEstimateReportRequest(projectIdsString)

                try {
                    val estimateReportResponse: ProjectEstimateReportResponse =
                        RetrofitApi.estimateReport.post(BrivaDorRequestObject(projectEstimateReportRequest))

                    // Every estimate is checked against every model, so each model with a matching
                    // id gets the values.
                    estimateReportResponse.data.forEach { projectEstimateApiResponse ->
                        if (projectReportList.data?.response.isNullOrEmpty()) {
                            return@forEach
                        }

                        projectReportList.data?.response?.forEach { estimateReport ->
                            if (estimateReport.project == null) return@forEach
                            // Models whose id is null or has no match keep their earlier counts.
                            if (estimateReport.project?.brivadorId != null &&
                                projectEstimateApiResponse.id == estimateReport.project?.brivadorId
                            ) {
                                estimateReport.estimatedSeconds = projectEstimateApiResponse.totalEstimatedSeconds
                                estimateReport.trackedSeconds = projectEstimateApiResponse.totalTrackedSeconds
                                estimateReport.unreadPostsCount = projectEstimateApiResponse.unreadPostsCount
                                estimateReport.unreadRepliesCount = projectEstimateApiResponse.unreadRepliesCount
                            }
                        }
                    }

                    // DONE is set only after every copy finishes.
                    projectReportList.status = Status.DONE
                } catch (e: Throwable) {
                    WLog.error("Could not request project estimate report", e)
                    // Any throw sets OFFLINE, but values already copied stay on the models.
                    projectReportList.status = Status.OFFLINE
                }
            }
        }
    }
}
