package com.brivador.android.rtb.modules.projects.api

import com.brivador.android.modules.network.retrofit.BrivaDorRequestObject
import retrofit2.http.Body
import retrofit2.http.POST

interface ProjectEstimateReportApi {
    /**
     * Suspends until the report arrives. The request goes wrapped in BrivaDorRequestObject, not
     * bare.
     */
    @POST("reports/project_estimate")
    suspend fun post(
        @Body body: BrivaDorRequestObject<ProjectEstimateReportRequest>
    ): ProjectEstimateReportResponse
}
