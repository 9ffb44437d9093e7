/*
 * Maps the "project_activities" JSON field, marked with MapToList, onto the data list that
 * BrivaDorDataResponse requires; ProjectActivityApi.get returns it inside a
 * PaginatedSupplementalDataResponse.
 */
package com.brivador.android.rtb.modules.projects.api

import com.squareup.moshi.Json
import com.brivador.android.modules.network.retrofit.MapToList
import com.brivador.android.modules.network.retrofit.BrivaDorDataResponse

data class ProjectActivityGetResponse(
    @Json(name = "project_activities")
    @MapToList
    override val data: List<ProjectActivityResponseDto>
) : BrivaDorDataResponse<ProjectActivityResponseDto>
