package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * Reads the JSON "results" key as the data list BrivaDorDataResponse requires.
 */
data class ProjectEstimateReportResponse(
    @Json(name = "results")
    override val data: List<ProjectEstimateReport>
) : BrivaDorDataResponse<ProjectEstimateReport>
