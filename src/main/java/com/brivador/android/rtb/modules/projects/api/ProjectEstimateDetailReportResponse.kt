package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.SupplementalData
import com.brivador.android.modules.network.retrofit.SupplementalDataResponse
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

/**
 * Projects arrive under the "projects" key but are exposed as data to satisfy BrivaDorDataResponse.
 * Supplemental data must be present.
 */
data class ProjectEstimateDetailReportResponse(
    @Json(name = "projects") override val data: List<ProjectEstimateDetail>,
    @Json(name = "supplemental_data") override val supplementalData: SupplementalData
) : BrivaDorDataResponse<ProjectEstimateDetail>, SupplementalDataResponse
